package app.di.factory

import app.navigation3.CreateMatchRoute
import app.navigation.MainTab
import app.navigation.NavOptionsLambdas
import app.ui.util.navigateToTab

/**
 * Navigation callbacks bound to a navigation controller.
 * [index] selects which action is performed when the callback is invoked.
 */
class NavigationAction(
    private val navController: g8.a0_2,
    private val index: Int
) : () -> Any {

    /**
     * Only index 2 returns a value of its own, the new g8.b0_2(); every other index ends at the
     * shared return of Unit.
     */
    override fun invoke(): Any {
        when (index) {
            // Several indices repeat an action: 0, 7 and 16 build the same match route, 1 and 9
            // both open create_post, and 6, 18 and 20 open personal_verification.
            0 -> g8.a0_2.p(navController, CreateMatchRoute.createRoute(3, null, null), null, 6)
            1 -> g8.a0_2.p(navController, "create_post", null, 6)
            // Creates the inflater for the controller's navigator provider
            2 -> return g8.b0_2()
            3 -> navController.o("profile_completion", NavOptionsLambdas.profileCompletion)
            4 -> navController.q()
            5 -> navController.o("home", NavOptionsLambdas.home)
            6 -> g8.a0_2.p(navController, "personal_verification", null, 6)
            7 -> g8.a0_2.p(navController, CreateMatchRoute.createRoute(3, null, null), null, 6)
            8 -> navController.q()
            9 -> g8.a0_2.p(navController, "create_post", null, 6)
            10 -> g8.a0_2.p(navController, "feed_search", null, 6)
            11 -> g8.a0_2.p(navController, "create_circle", null, 6)
            12 -> navController.q()
            13 -> navController.q()
            14 -> navController.q()
            15 -> navController.q()
            16 -> g8.a0_2.p(navController, CreateMatchRoute.createRoute(3, null, null), null, 6)
            17 -> g8.a0_2.p(navController, "match_map", null, 6)
            18 -> g8.a0_2.p(navController, "personal_verification", null, 6)
            19 -> navController.q()
            20 -> g8.a0_2.p(navController, "personal_verification", null, 6)
            21 -> g8.a0_2.p(navController, "coach_certification", null, 6)
            22 -> navController.q()
            23 -> g8.a0_2.p(navController, "training_plan_list", null, 6)
            24 -> g8.a0_2.p(navController, "notifications", null, 6)
            25 -> navController.navigateToTab(MainTab.Match)
            26 -> navController.q()
            27 -> g8.a0_2.p(navController, "coach_certification", null, 6)
            // Any index not listed, including negative ones and anything above 28, opens
            // credit_score.
            28 -> g8.a0_2.p(navController, "training_plan_center", null, 6)
            else -> g8.a0_2.p(navController, "credit_score", null, 6)
        }
        return Unit
    }
}
