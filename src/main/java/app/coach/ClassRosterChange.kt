package app.coach

/**
 * A change to one student's roster state in a class, with the promoted count, if any.
 */
data class ClassRosterChange(
    val studentId: String?,
    val rosterStatus: String?,
    val promoted: Int?
)
