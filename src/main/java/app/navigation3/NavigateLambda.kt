package app.navigation3

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavOptionsBuilder

/**
 * Invoked with the NavOptionsBuilder of a navigate call; it pops up to this entry's own route, and the variant picks
 * which pop-up rule applies.
 */
class NavigateLambda(
    private val controller: NavBackStackEntry,
    private val variant: Int,
) : (Any) -> Unit {
    override fun invoke(obj: Any) {
        // Any other argument type throws ClassCastException.
        val navigateScope = obj as NavOptionsBuilder

        when (variant) {
            0 -> navigateScope.popUpTo(controller.destination.route!!, NavGraphActions.PopUpToInclusive)
            1 -> navigateScope.popUpTo(controller.destination.route!!, NavSpec.popUpToFeedback)
            else -> navigateScope.popUpTo(controller.destination.route!!, NavSpec.popUpToVerdict)
        }
    }
}
