package app.util

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry

/** True when the transition goes from one route of [routes] to another, as between the bottom tabs. */
fun bothRoutesIn(scope: AnimatedContentTransitionScope<*>, routes: Set<*>): Boolean {
    val from = (scope.initialState as? NavBackStackEntry)?.destination?.route
    val to = (scope.targetState as? NavBackStackEntry)?.destination?.route
    return from in routes && to in routes
}
