package app.circles.ui

import app.di.factory.NavigationAction
import app.navigation.NavActionHandler

/**
 * What the circles list can do: [refresh] reloads it, [runAction] opens a circle by its id,
 * [searchQueryChange] filters it; [navigation] and [navHandler] are the page's navigation.
 */
class EmptyStateActions(
    val refresh: () -> Unit,
    val runAction: (String) -> Unit,
    val searchQueryChange: (String) -> Unit,
    val navigation: NavigationAction,
    val navHandler: NavActionHandler,
)
