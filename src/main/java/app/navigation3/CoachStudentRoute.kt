/*
 * Navigation link that names one student by studentId; equality and hash depend on that id alone,
 * and toString prints it as CoachStudent.
 */
package app.navigation3

public data class CoachStudentRoute(
  public val studentId: String,
) : AppLink {
  public override fun toString(): String = "CoachStudent(studentId=$studentId)"

  public override fun hashCode(): Int = studentId.hashCode()

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CoachStudentRoute) return false
    if (studentId != other.studentId) return false
    return true
  }
}
