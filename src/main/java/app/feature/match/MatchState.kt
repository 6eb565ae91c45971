package app.feature.match

/** A match's state as MatchStatusHelper.deriveStatus derives it. */
enum class MatchState {
    Upcoming,
    Ongoing,
    Ended,
    Cancelled,
    UnderReview,
}
