/*
 * Click handler for one member sheet row: invoking it runs onAction, then passes userId to
 * onSelect, identically for every kind.
 */
package app.circles.ui

class UserActionLambda(
    val onAction: () -> Unit,
    val onSelect: (String) -> Unit,
    val userId: String,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                onAction()
                onSelect(userId)
            }
            else -> {
                onAction()
                onSelect(userId)
            }
        }
    }
}
