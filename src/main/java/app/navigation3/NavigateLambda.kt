package app.navigation3

import app.navigation.NavBackStackEntry
import app.navigation.NavigateScope

/**
 * Invoked with a NavigateScope; it re-navigates to this entry's own route, and the variant picks
 * which pop-up rule applies.
 */
class NavigateLambda(
    private val controller: NavBackStackEntry,
    private val variant: Int,
) : (Any) -> Unit {
    override fun invoke(obj: Any) {
        // Any other argument type throws ClassCastException.
        val navigateScope = obj as NavigateScope

        when (variant) {
            0 -> navigateScope.navigateTo(controller.destination.route, NavGraphActions.classSessionPopUp)
            1 -> navigateScope.navigateTo(controller.destination.route, NavSpec.popUpToFeedback)
            else -> navigateScope.navigateTo(controller.destination.route, NavSpec.popUpToVerdict)
        }
    }
}
