package applinks

import app.navigation.MainTab
import app.navigation3.AppLink

/** What an app link resolves to: the place the app opens for it (AppLinkViewModel.resolve). */
interface MatchState

/** The link's target no longer exists (HTTP 404): nothing is opened. */
object NotFoundRoute : MatchState {
    override fun toString(): String = "NotFound"
}

/** One of the bottom tabs. */
data class OpenTab(val tab: MainTab) : MatchState

/** A section of the app, opened by its route. */
data class OpenSection(val section: String) : MatchState

/** The partner tab of the home screen, on [playDate] (yyyy-MM-dd) when one is given. */
data class FindPartnersTarget(val playDate: String?) : MatchState

/** A link to a section of the app, named by its route. */
data class SectionLink(val section: String) : AppLink
