/*
 * Navigation link to the classes list opened on a given tab; two links are equal exactly when
 * their tab strings match.
 */
package app.navigation3

public data class MyClassesRoute(
  public val tab: String,
) : AppLink {
  public override fun toString(): String = "MyClasses(tab=$tab)"

  public override fun hashCode(): Int = tab.hashCode()

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MyClassesRoute) return false
    if (tab != other.tab) return false
    return true
  }
}
