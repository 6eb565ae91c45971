package app.coach.ui2

/** Roster statuses of students who are still in a session (joined, or joined and on leave). */
object RosterStatuses {
    val activeStatuses: Set<String> = setOf("joined", "leave")
}
