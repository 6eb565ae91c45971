package app.navigation

import app.navigation3.FeedRoute
import app.navigation3.HomeRoute
import app.navigation3.MessagesRoute
import app.navigation3.ProfileRoute
import routes.NavDestination

/** The bottom tabs, in their order on the bar, each with the destination it opens. */
enum class MainTab(val destination: NavDestination) {
    Match(HomeRoute.HOME),
    Feed(FeedRoute.FEED),
    Messages(MessagesRoute.MESSAGES),
    Me(ProfileRoute.PROFILE),
}
