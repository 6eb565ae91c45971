package app.navigation3

import app.ui.support.navigateToTab
import app.ui.util.encodeUrlComponent
import app.navigation.a0_2

/**
 * Navigation callbacks without arguments; [tag] selects the action.
 */
public class NavActions(
    val navController: a0_2,
    val tag: Int,
) : Function0<Unit> {
    override operator fun invoke() {
        // Many tags share q() or the Me tab; any tag above 26 or below 0 also does q().
        when (tag) {
            0 -> navController.q()
            1 -> navigateToTab(navController, MainTab.Me)
            2 -> navController.q()
            3 -> navigateToTab(navController, MainTab.Me)
            4 -> navController.q()
            // The path value goes through encodeUrlComponent like any value placed in this route
            // segment.
            5 -> a0_2.p(navController, "coach_code/${encodeUrlComponent("coach")}", null, 6)
            6 -> navigateToTab(navController, MainTab.Me)
            7 -> navController.q()
            8 -> navigateToTab(navController, MainTab.Me)
            9 -> navController.q()
            10 -> navigateToTab(navController, MainTab.Me)
            11 -> navController.q()
            12 -> navController.q()
            13 -> navController.q()
            14 -> navController.q()
            15 -> navController.q()
            16 -> a0_2.p(navController, "submit_feedback", null, 6)
            17 -> a0_2.p(navController, "my_feedback_list", null, 6)
            18 -> navController.q()
            19 -> navController.o("submit_feedback_verdict", NavOptionsLambda.SUBMIT_VERDICT)
            20 -> navController.o("submit_feedback", NavOptionsLambda.SUBMIT_FEEDBACK)
            21 -> {
                // Go back to "credit_help" if it is on the back stack, otherwise step back once.
                if (!navController.s("credit_help", false, false) || !navController.b()) {
                    navController.q()
                }
            }

            22 -> navController.q()
            23 -> navController.q()
            24 -> a0_2.p(navController, "submit_feedback", null, 6)
            25 -> navController.q()
            26 -> a0_2.p(navController, "create_post", null, 6)
            else -> navController.q()
        }
    }
}
