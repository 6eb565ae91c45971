/*
 * Click handler for one activity sheet row: invoking it runs onAction, then passes activity to
 * onSelect, and both kind values follow that same path.
 */
package app.circles.ui

import com.cyrovia.app.data.repository.CircleActivity

class ActivityActionLambda(
    val onAction: () -> Unit,
    val onSelect: (CircleActivity) -> Unit,
    val activity: CircleActivity,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                onAction()
                onSelect(activity)
            }
            else -> {
                onAction()
                onSelect(activity)
            }
        }
    }
}
