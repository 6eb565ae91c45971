/*
 * Supplies small builder blocks for navigate options, popUpTo and argument declarations, one per
 * kind, each shared as a companion instance. The four Navigate…Options blocks call popUpTo with a
 * route and one of the popUpTo blocks defined here, so those blocks work in pairs. Argument blocks
 * set the type, nullability and default of a string route argument. Several kinds carry identical
 * bodies and differ only in which instance holds them.
 */
package app.navigation3

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder

// Builder blocks used by the navigation graph; `kind` selects which block runs.
internal class NavGraphActions(private val kind: Int) : Function1<Any, Unit> {
  /**
   * param1 is cast to the builder its branch expects, so handing a kind the wrong builder type
   * throws ClassCastException.
   */
  override fun invoke(param1: Any): Unit {
    when (kind) {
      0 -> {
        // Kinds 0, 3, 14, 21 and every kind outside 0 to 28, 29 among them, make popUpTo
        // inclusive, which removes the target destination as well.
        val popUpTo = param1 as PopUpToBuilder
        popUpTo.inclusive = true
      }
      1 -> {
        // saveState keeps the state of the destinations popped off so it can be restored later;
        // kind 2 passes this block for "home".
        val popUpTo = param1 as PopUpToBuilder
        popUpTo.saveState = true
      }
      2 -> {
        // Pops back to "home", keeping home itself and saving the popped state; launchSingleTop
        // then avoids stacking a duplicate on top, and restoreState brings back state saved
        // earlier for the target.
        val navigate = param1 as NavOptionsBuilder
        navigate.popUpTo("home", HomeRoute)
        navigate.launchSingleTop = true
        navigate.restoreState = true
      }
      3 -> {
        val popUpTo = param1 as PopUpToBuilder
        popUpTo.inclusive = true
      }
      4 -> {
        // Pops to "login" with kind 3's inclusive block, so the login screen leaves the stack too;
        // no single-top flag is set here.
        val navigate = param1 as NavOptionsBuilder
        navigate.popUpTo("login", LoginRoute)
      }
      5 -> {
        // Kinds 5 to 13, 17 and 18 declare a non-nullable string argument whose default is the
        // empty string, so a route that omits it still resolves.
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.defaultValue = ""
      }
      6 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.defaultValue = ""
      }
      7 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.defaultValue = ""
      }
      8 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.defaultValue = ""
      }
      9 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.defaultValue = ""
      }
      10 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.defaultValue = ""
      }
      11 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.defaultValue = ""
      }
      12 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.defaultValue = ""
      }
      13 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.defaultValue = ""
      }
      14 -> {
        val popUpTo = param1 as PopUpToBuilder
        popUpTo.inclusive = true
      }
      15 -> {
        // Pops to and including "profile_completion" through kind 14, then launches the next
        // destination single-top.
        val navigate = param1 as NavOptionsBuilder
        navigate.popUpTo("profile_completion", ProfileCompletionRoute)
        navigate.launchSingleTop = true
      }
      16 -> {
        val argument = param1 as NavArgumentBuilder
        // Kinds 16, 19, 20, 24 and 26 to 28 declare an optional string argument that is null when
        // the route omits it.
        argument.type = NavType.StringType
        argument.nullable = true
        argument.defaultValue = null
      }
      17 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.defaultValue = ""
      }
      18 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.defaultValue = ""
      }
      19 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.nullable = true
        argument.defaultValue = null
      }
      20 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.nullable = true
        argument.defaultValue = null
      }
      21 -> {
        val popUpTo = param1 as PopUpToBuilder
        popUpTo.inclusive = true
      }
      22 -> {
        // The popUpTo target is the full template with its query placeholders, so it must equal
        // the route the create-match destination is registered under; kind 21 makes the pop
        // inclusive.
        val navigate = param1 as NavOptionsBuilder
        navigate.popUpTo("create_match?circleId={circleId}&repeatOf={repeatOf}", CreateMatchRoute)
      }
      23 -> {
        // Kinds 23 and 25 set only the type and leave no default, so the route has to supply the
        // value.
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
      }
      24 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.nullable = true
        argument.defaultValue = null
      }
      25 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
      }
      26 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.nullable = true
        argument.defaultValue = null
      }
      27 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.nullable = true
        argument.defaultValue = null
      }
      28 -> {
        val argument = param1 as NavArgumentBuilder
        argument.type = NavType.StringType
        argument.nullable = true
        argument.defaultValue = null
      }
      else -> {
        val popUpTo = param1 as PopUpToBuilder
        popUpTo.inclusive = true
      }
    }
  }

  /**
   * Each instance fixes one kind. HomeRoute, LoginRoute, ProfileCompletionRoute and
   * CreateMatchRoute hold popUpTo blocks that the matching Navigate…Options block passes along;
   * they are not routes.
   */
  public companion object {
    public val PopUpToStart: NavGraphActions = NavGraphActions(0)

    public val HomeRoute: NavGraphActions = NavGraphActions(1)

    public val NavigateHomeOptions: NavGraphActions = NavGraphActions(2)

    public val LoginRoute: NavGraphActions = NavGraphActions(3)

    public val NavigateLoginOptions: NavGraphActions = NavGraphActions(4)

    public val EmptyStringArgFirst: NavGraphActions = NavGraphActions(5)

    public val EmptyStringArgSecond: NavGraphActions = NavGraphActions(6)

    public val EmptyStringArgThird: NavGraphActions = NavGraphActions(7)

    public val EmptyStringArgFourth: NavGraphActions = NavGraphActions(8)

    public val EmptyStringArgFifth: NavGraphActions = NavGraphActions(9)

    public val EmptyStringArgSixth: NavGraphActions = NavGraphActions(10)

    public val EmptyStringArgSeventh: NavGraphActions = NavGraphActions(11)

    public val EmptyStringArgEighth: NavGraphActions = NavGraphActions(12)

    public val EmptyStringArgNinth: NavGraphActions = NavGraphActions(13)

    public val ProfileCompletionRoute: NavGraphActions = NavGraphActions(14)

    public val NavigateProfileCompletionOptions: NavGraphActions = NavGraphActions(15)

    public val NullableStringArgFirst: NavGraphActions = NavGraphActions(16)

    public val EmptyStringArgTenth: NavGraphActions = NavGraphActions(17)

    public val EmptyStringArgEleventh: NavGraphActions = NavGraphActions(18)

    public val NullableStringArgSecond: NavGraphActions = NavGraphActions(19)

    public val NullableStringArgThird: NavGraphActions = NavGraphActions(20)

    public val CreateMatchRoute: NavGraphActions = NavGraphActions(21)

    public val NavigateCreateMatchOptions: NavGraphActions = NavGraphActions(22)

    public val RequiredStringArgFirst: NavGraphActions = NavGraphActions(23)

    public val NullableStringArgFourth: NavGraphActions = NavGraphActions(24)

    public val RequiredStringArgSecond: NavGraphActions = NavGraphActions(25)

    public val NullableStringArgFifth: NavGraphActions = NavGraphActions(26)

    public val NullableStringArgSixth: NavGraphActions = NavGraphActions(27)

    public val NullableStringArgSeventh: NavGraphActions = NavGraphActions(28)

    public val PopUpToInclusive: NavGraphActions = NavGraphActions(29)
  }
}
