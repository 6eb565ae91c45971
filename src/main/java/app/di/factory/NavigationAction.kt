package app.di.factory

import androidx.navigation.NavHostController
import app.navigation3.CreateMatchRoute
import app.navigation3.NavGraphActions
import app.navigation.MainTab
import app.ui.util.navigateToTab

/**
 * Navigation callbacks bound to a navigation controller.
 * [index] selects which action is performed when the callback is invoked.
 */
class NavigationAction(
    val navController: NavHostController,
    private val index: Int
) : () -> Any {

    /**
     * Only index 2 returns a value of its own, the controller's NavInflater; every other index ends at the
     * shared return of Unit.
     */
    override fun invoke(): Any {
        when (index) {
            // Several indices repeat an action: 0, 7 and 16 build the same match route, 1 and 9
            // both open create_post, and 6, 18 and 20 open personal_verification.
            0 -> navController.navigate(CreateMatchRoute.buildCreateMatchUri())
            1 -> navController.navigate("create_post")
            // Creates the inflater for the controller's navigator provider
            2 -> return navController.navInflater
            3 -> navController.navigate("profile_completion", NavGraphActions.NavigateLoginOptions)
            4 -> navController.popBackStack()
            5 -> navController.navigate("home", NavGraphActions.NavigateProfileCompletionOptions)
            6 -> navController.navigate("personal_verification")
            7 -> navController.navigate(CreateMatchRoute.buildCreateMatchUri())
            8 -> navController.popBackStack()
            9 -> navController.navigate("create_post")
            10 -> navController.navigate("feed_search")
            11 -> navController.navigate("create_circle")
            12 -> navController.popBackStack()
            13 -> navController.popBackStack()
            14 -> navController.popBackStack()
            15 -> navController.popBackStack()
            16 -> navController.navigate(CreateMatchRoute.buildCreateMatchUri())
            17 -> navController.navigate("match_map")
            18 -> navController.navigate("personal_verification")
            19 -> navController.popBackStack()
            20 -> navController.navigate("personal_verification")
            21 -> navController.navigate("coach_certification")
            22 -> navController.popBackStack()
            23 -> navController.navigate("training_plan_list")
            24 -> navController.navigate("notifications")
            25 -> navController.navigateToTab(MainTab.Match)
            26 -> navController.popBackStack()
            27 -> navController.navigate("coach_certification")
            // Any index not listed, including negative ones and anything above 28, opens
            // credit_score.
            28 -> navController.navigate("training_plan_center")
            else -> navController.navigate("credit_score")
        }
        return Unit
    }
}
