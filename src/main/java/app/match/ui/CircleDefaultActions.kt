package app.match.ui

/** A navigation event of the match detail screen. */
interface CircleDefaultActions : MatchEvent
