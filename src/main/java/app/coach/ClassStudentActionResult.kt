/*
 * Holds a student's resulting status and waitlist position after a class action.
 */
package app.coach

data class ClassStudentActionResult(
    val myStatus: String?,
    val waitlistPosition: Int?
)
