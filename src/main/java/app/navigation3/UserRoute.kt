/*
 * Navigation link to one user, keyed by userId; equality and hash use userId alone, so links to
 * the same user compare equal.
 */
package app.navigation3

public data class UserRoute(
  public val userId: String,
) : AppLink {
  public override fun toString(): String = "User(userId=$userId)"

  public override fun hashCode(): Int = userId.hashCode()

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UserRoute) return false
    if (userId != other.userId) return false
    return true
  }
}
