/*
 * Approves the held request item when kind is nonzero and rejects it when kind is zero.
 */
package app.circles.ui

class ActionLambda(
    val viewModel: CircleSettingsActions,
    val match: ManageRequestItem,
    val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        if (this.kind != 0) {
            this.viewModel.onApprove(this.match)
        } else {
            this.viewModel.onReject(this.match)
        }
    }
}
