/*
 * Argument blocks that make a route argument an optional string: StringType, nullable, default
 * null, so a route without it yields null. PrimaryArgs and SecondaryArgs apply identical settings;
 * kind only picks the branch.
 */
package app.navigation3

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal class NavArgumentSetup(private val kind: Int) : Function1<Any, Unit> {
  override fun invoke(param1: Any): Unit {
    when (kind) {
      0 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.nullable = true
        argument.defaultValue = null
      }
      else -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.nullable = true
        argument.defaultValue = null
      }
    }
  }

  public companion object {
    public val PrimaryArgs: NavArgumentSetup = NavArgumentSetup(0)

    public val SecondaryArgs: NavArgumentSetup = NavArgumentSetup(1)
  }
}
