/*
 * Binds a row to a MapPresenter callback: 0 calls onMatchClick, 1 calls onReconfirmClick, and any
 * other value calls onFeedbackClick, each with the row id.
 */
package app.mymatches

class MyMatchRowActionLambda(private val callbacks: MapPresenter, private val row: MyMatchRow, private val switchId: Int) : () -> Unit {
    override fun invoke() {
        when (switchId) {
            0 -> callbacks.onMatchClick(row.id)
            1 -> callbacks.onReconfirmClick(row.id)
            else -> callbacks.onFeedbackClick(row.id)
        }
    }
}
