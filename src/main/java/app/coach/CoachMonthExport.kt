/*
 * Groups one month's exported students and sessions as untyped lists.
 */
package app.coach

data class CoachMonthExport(
    val month: String?,
    val students: List<*>,
    val sessions: List<*>
)
