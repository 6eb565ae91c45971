package app.match.ui

/** A dialog opened from the bottom bar. */
interface MatchBarEntry : MatchDialog
