package app.match.ui

/** The entries of the "more" sheet; MatchDetailViewModel.onMoreAction matches them by declaration order. */
enum class MoreAction {
    Invite,
    GroupChat,
    ManageMembers,
    Venue,
    Extra,
    Repeat,
    Leave,
    Cancel,
    Retry,
}
