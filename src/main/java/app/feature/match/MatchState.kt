package app.feature.match

/** Where a match stands for its viewers (MatchStatusHelper.deriveStatus). */
enum class MatchState {
    Upcoming,
    Ongoing,
    Ended,
    Cancelled,
    UnderReview,
}
