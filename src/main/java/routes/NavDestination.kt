package routes

/**
 * A destination of the app's navigation graph: the route pattern it is registered under and the
 * title shown for it (the bottom tabs show it as their label).
 */
open class NavDestination(val route: String, val label: String)
