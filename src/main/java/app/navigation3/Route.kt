package app.navigation3

import applinks.MatchState

/** A resolved app link that opens the destination [route] of the nav graph. */
data class Route(val route: String) : MatchState
