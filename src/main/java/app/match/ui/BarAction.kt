package app.match.ui

/** The bottom-bar buttons of the match detail screen; MatchDetailViewModel.onBarAction matches them by declaration order. */
enum class BarAction {
    Join,
    Full,
    Secondary,
    Tertiary,
    Quaternary,
    Extra,
    ExtraAlt,
    Venue,
    Invite,
    Leave,
    ReconfirmYes,
    Decline,
    More,
    Repeat,
}
