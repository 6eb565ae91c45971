/*
 * A callback with no arguments that performs one fixed navigation step, chosen by the integer tag
 * given when it is built. Each call runs one of three kinds of step. It can pop the back stack,
 * switch to the Me tab through navigateToTab, or navigate to a fixed route, sometimes with NavSpec
 * options. The controller and tag never change after construction, so one class serves many
 * buttons. RouteComposables creates instances with tags 14 through 25 for its screens' callbacks.
 */
package app.navigation3

import androidx.navigation.NavHostController
import app.navigation.MainTab
import routing.AppLinkRoutes
import app.ui.util.navigateToTab

/**
 * Navigation callbacks without arguments; [tag] selects the action.
 */
public class NavActions(
    val navController: NavHostController,
    val tag: Int,
) : Function0<Unit> {
    override operator fun invoke() {
        // Tags run from 0 to 26, and several tags repeat the same step. Any tag outside that range
        // falls to the else branch and pops the back stack instead of failing.
        when (tag) {
            0 -> navController.popBackStack()
            1 -> navController.navigateToTab(MainTab.Me)
            2 -> navController.popBackStack()
            3 -> navController.navigateToTab(MainTab.Me)
            4 -> navController.popBackStack()
            // The literal segment goes through AppLinkRoutes.encodeUrlComponent before it is
            // joined into the coach_code route, so the route carries the encoded form.
            5 -> navController.navigate("coach_code/${AppLinkRoutes.encodeUrlComponent("coach")}")
            6 -> navController.navigateToTab(MainTab.Me)
            7 -> navController.popBackStack()
            8 -> navController.navigateToTab(MainTab.Me)
            9 -> navController.popBackStack()
            10 -> navController.navigateToTab(MainTab.Me)
            11 -> navController.popBackStack()
            12 -> navController.popBackStack()
            13 -> navController.popBackStack()
            14 -> navController.popBackStack()
            15 -> navController.popBackStack()
            16 -> navController.navigate("submit_feedback")
            17 -> navController.navigate("my_feedback_list")
            18 -> navController.popBackStack()
            // The second argument applies options kept in NavSpec for this route. Tag 20 does the
            // same for submit_feedback, while tags 16 and 24 open submit_feedback without them.
            19 -> navController.navigate("submit_feedback_verdict", NavSpec.navigateSubmitVerdict)
            20 -> navController.navigate("submit_feedback", NavSpec.navigateSubmitFeedback)
            21 -> {
                // Go back to "credit_help" if it is on the back stack, otherwise step back once.
                if (!navController.popBackStack("credit_help", false, false)) {
                    navController.popBackStack()
                }
            }

            22 -> navController.popBackStack()
            23 -> navController.popBackStack()
            24 -> navController.navigate("submit_feedback")
            25 -> navController.popBackStack()
            26 -> navController.navigate("create_post")
            else -> navController.popBackStack()
        }
    }
}
