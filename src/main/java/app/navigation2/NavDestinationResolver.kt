/*
 * Picks the enter transition (kind 0) or the exit transition (any other kind) for a Compose
 * navigation animation. When the navigator is popping or navOptions reads true, primaryResolver
 * supplies the transition; otherwise fallbackResolver does. Each path walks the destination's
 * hierarchy without using it.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.compose.ComposeNavigator
import student.StudentScreen

class NavDestinationResolver(
    private val stateHolder: ComposeNavigator,
    private val primaryResolver: (Any?) -> Any?,
    private val fallbackResolver: (Any?) -> Any?,
    private val navOptions: MutableState<Any?>,
    private val resolverKind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when (resolverKind) {
            0 -> {
                val scope = p1 as AnimatedContentTransitionScope<*>
                // Enter transitions look at the target entry, and exit transitions look at the
                // initial entry.
                val targetDestination = (scope.targetState as NavBackStackEntry).destination
                // A destination not created by ComposeNavigator fails this cast.
                val composeDestination = targetDestination as ComposeNavigator.Destination
                if (stateHolder.isPop.value || StudentScreen.readBoolean(navOptions)) {
                    // The hierarchy is walked, but no destination supplies its own transition.
                    for (destination in composeDestination.hierarchy) {
                    }
                    return primaryResolver(scope) as EnterTransition
                }
                for (destination in composeDestination.hierarchy) {
                }
                // A resolver that returns anything but an EnterTransition throws
                // ClassCastException here.
                fallbackResolver(scope) as EnterTransition
            }
            else -> {
                val scope = p1 as AnimatedContentTransitionScope<*>
                val sourceDestination = (scope.initialState as NavBackStackEntry).destination
                val composeDestination = sourceDestination as ComposeNavigator.Destination
                // The same choice as the enter case, applied to the source destination.
                if (stateHolder.isPop.value || StudentScreen.readBoolean(navOptions)) {
                    for (destination in composeDestination.hierarchy) {
                    }
                    return primaryResolver(scope) as ExitTransition
                }
                for (destination in composeDestination.hierarchy) {
                }
                fallbackResolver(scope) as ExitTransition
            }
        }
    }
}
