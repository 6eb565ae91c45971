/*
 * Navigates from a back stack entry to a route built from the string it receives, where the
 * variant selects a class session, coach student or match detail route. Each navigate call gets a
 * NavigateLambda with the same variant, so it pops back to the entry's own route under the
 * matching rule.
 */
package app.navigation3

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import routing.AppLinkRoutes

class RouteLambda(
    private val variant: Int,
    private val controller: NavBackStackEntry,
    private val navigator: NavController,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (variant) {
            0 -> {
                // value must be a String, or the cast throws.
                val sessionId = value as String
                val route = "class_session/${AppLinkRoutes.encodeUrlComponent(sessionId)}"
                navigator.navigate(route, NavigateLambda(controller, 0))
            }
            1 -> {
                val student = value as String
                val route = "coach_student/${AppLinkRoutes.encodeUrlComponent(student)}"
                navigator.navigate(route, NavigateLambda(controller, 1))
            }
            else -> {
                val matchId = value as String
                val route = MatchDetailRoute.buildRoute(matchId)
                navigator.navigate(route, NavigateLambda(controller, 2))
            }
        }
    }
}
