package app.match.ui

/** One line of the match info card: its [kind], a primary text and an optional secondary text. */
data class MatchInfoRow(val kind: MatchInfoKind, val primary: String, val secondary: String?)
