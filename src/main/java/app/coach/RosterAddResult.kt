package app.coach

/** The outcome of adding students to a series roster: who joined, who clashed, and whether it is now full. */
data class RosterAddResult(
    val added: List<String>,
    val skipped: List<String>,
    val limitReached: Boolean,
)
