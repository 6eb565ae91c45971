/*
 * Zero-argument callback bound to one activity item, where index picks the action it fires: 0
 * calls onMore, 1 calls onManageSignups, 2 calls onCancelRequest, and any other value calls
 * onSignup.
 */
package app.circles.ui

import com.cyrovia.app.data.repository.CircleActivity

class ItemCallbackLambda(
    private val callbacks: CircleActivityActions,
    private val item: CircleActivity,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> callbacks.onMore(item)
            1 -> callbacks.onManageSignups(item)
            2 -> callbacks.onCancelRequest(item)
            else -> callbacks.onSignup(item)
        }
    }
}
