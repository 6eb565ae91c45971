package app.circles.ui

import app.di.factory.NavigationAction
import app.navigation.NavActionHandler

/**
 * The circles page's callbacks: [refresh] reloads, [runAction] opens the circle with the given id
 * (through [navHandler]), [searchQueryChange] filters the lists, [navigation] opens circle creation.
 */
data class EmptyStateActions(
    val refresh: () -> Unit,
    val runAction: (String) -> Unit,
    val searchQueryChange: (String) -> Unit,
    val navigation: NavigationAction,
    val navHandler: NavActionHandler,
)
