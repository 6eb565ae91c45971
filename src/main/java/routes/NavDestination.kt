package routes

/** A screen of the app's navigation graph: the route pattern it is registered under and its title. */
abstract class NavDestination(val route: String, val title: String)
