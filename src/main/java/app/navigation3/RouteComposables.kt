/*
 * Renders the screen for one navigation destination, picked by a tag fixed at construction. Each
 * branch builds its screen and wires that screen's callbacks by wrapping the same navController in
 * RouteCallbacks, NavActionLambda, RouteArgLambda, NavActions or AppLinkLambda objects, each with
 * its own tag. Changing a tag here therefore changes which step a button performs. Several
 * branches wrap their content in ContentContainer. Branches 0 and 20 read string arguments from
 * the entry passed as it, and any tag outside 0 to 21 renders FeedbackDetailScreen.
 */
package app.navigation3

import app.circles.ui.showCircleDetail
import app.coach.CoachCertificationSuccessScreen
import app.feedback.FeedbackScreen
import app.feedback2.FaqCategory
import app.partner.ContentContainer
import app.partner.FeedbackSheet
import app.ui.common2.FeedbackDetailScreen
import app.ui.support.CreditScoreScreen
import app.ui.support.HelpFeedbackScreen
import app.ui.util.MyFeedbackScreen
import app.util.CoachCertificationScreen
import com.cyrovia.app.data.repository.ReportBottomSheet
import com.cyrovia.app.data.repository.SportSection
import f1.c_2
import app.navigation.a0_2
import app.navigation.k_2
import t.g_2
import x0.d_2
import x0.m_2

/**
 * Content of the navigation graph's composable destinations; [tag] selects the destination.
 */
public class RouteComposables(
    val navController: a0_2,
    val tag: Int,
) : Function4<g_2, k_2, m_2, Int, Unit> {
    override operator fun invoke(
        scope: g_2,
        it: k_2,
        composer: m_2,
        changed: Int,
    ) {
        // Tags 0 to 21 each have their own branch. Neighbouring tags often differ only in the
        // integer and callback tag they pass, so keep each pair together when editing.
        when (tag) {
            0 -> {
                // A missing key, or a null from it.a(), turns into an empty string here, so
                // targetType and targetId are never null when they reach ReportBottomSheet.
                val targetType: String = it.a()?.getString("targetType") ?: ""
                val targetId: String = it.a()?.getString("targetId") ?: ""
                // A blank value, even one made only of spaces, becomes null, while a value such as
                // u1 passes through unchanged. The same rule is applied to sourcePage below.
                val reportedUserId: String? = (it.a()?.getString("reportedUserId") ?: "").let {
                    if (it.isBlank()) null else it
                }
                val sourcePage: String? = (it.a()?.getString("sourcePage") ?: "").let {
                    if (it.isBlank()) null else it
                }
                // The arguments go in this order: target type, target id, reported user id, source
                // page, then RouteCallbacks with tags 10 and 11.
                ReportBottomSheet(
                    targetType,
                    targetId,
                    reportedUserId,
                    sourcePage,
                    RouteCallbacks(navController, 10),
                    RouteCallbacks(navController, 11),
                    null,
                    composer,
                    0,
                )
            }

            1 -> {
                // Three separate RouteCallbacks, tags 12 to 14, supply this screen's three
                // callbacks. Tag 15 is used by the success screen in branch 2.
                CoachCertificationScreen(
                    RouteCallbacks(navController, 12),
                    RouteCallbacks(navController, 13),
                    RouteCallbacks(navController, 14),
                    null,
                    composer,
                    0,
                )
            }

            2 -> {
                CoachCertificationSuccessScreen(
                    RouteCallbacks(navController, 15),
                    composer,
                    0,
                )
            }

            3 -> {
                // Branches 3 to 9 share one shape. ContentContainer receives the controller and
                // the result of c_2.b, which is called with a fixed integer, a NavActionLambda and
                // the composer. Only the integer and the lambda tag differ between them. For
                // example, branch 3 passes 1571382992 with tag 6.
                ContentContainer(
                    navController,
                    c_2.b(
                        1571382992,
                        NavActionLambda(navController, 6),
                        composer,
                    ),
                    composer,
                    56,
                )
            }

            4 -> {
                ContentContainer(
                    navController,
                    c_2.b(
                        1004470959,
                        NavActionLambda(navController, 8),
                        composer,
                    ),
                    composer,
                    56,
                )
            }

            5 -> {
                ContentContainer(
                    navController,
                    c_2.b(
                        437558926,
                        NavActionLambda(navController, 9),
                        composer,
                    ),
                    composer,
                    56,
                )
            }

            6 -> {
                ContentContainer(
                    navController,
                    c_2.b(
                        -129353107,
                        NavActionLambda(navController, 10),
                        composer,
                    ),
                    composer,
                    56,
                )
            }

            // From here the NavActionLambda tags jump from 10 to 12: branches 7, 8 and 9 use 12,
            // 13 and 14. Tag 7 is used by branch 10 instead.
            7 -> {
                ContentContainer(
                    navController,
                    c_2.b(
                        283484055,
                        NavActionLambda(navController, 12),
                        composer,
                    ),
                    composer,
                    56,
                )
            }

            8 -> {
                ContentContainer(
                    navController,
                    c_2.b(
                        -283427978,
                        NavActionLambda(navController, 13),
                        composer,
                    ),
                    composer,
                    56,
                )
            }

            9 -> {
                ContentContainer(
                    navController,
                    c_2.b(
                        -850340011,
                        NavActionLambda(navController, 14),
                        composer,
                    ),
                    composer,
                    56,
                )
            }

            10 -> {
                // The circle detail screen receives one RouteCallbacks (tag 22), one
                // NavActionLambda (tag 7) and five RouteArgLambda callbacks with tags 12 to 16, in
                // that order.
                showCircleDetail(
                    null,
                    RouteCallbacks(navController, 22),
                    NavActionLambda(navController, 7),
                    RouteArgLambda(navController, 12),
                    RouteArgLambda(navController, 13),
                    RouteArgLambda(navController, 14),
                    RouteArgLambda(navController, 15),
                    RouteArgLambda(navController, 16),
                    null,
                    composer,
                    0,
                )
            }

            11 -> {
                // Branches 11 to 15 hand ContentContainer a ScreenContent instead of a
                // NavActionLambda. ScreenContent gets its own index 0 to 4, the entry it, and the
                // controller, and each branch keeps its own distinct integer for c_2.b.
                ContentContainer(
                    navController,
                    c_2.b(
                        -1417252044,
                        ScreenContent(0, it, navController),
                        composer,
                    ),
                    composer,
                    56,
                )
            }

            12 -> {
                ContentContainer(
                    navController,
                    c_2.b(
                        -1984164077,
                        ScreenContent(1, it, navController),
                        composer,
                    ),
                    composer,
                    56,
                )
            }

            13 -> {
                ContentContainer(
                    navController,
                    c_2.b(
                        1743891186,
                        ScreenContent(2, it, navController),
                        composer,
                    ),
                    composer,
                    56,
                )
            }

            14 -> {
                ContentContainer(
                    navController,
                    c_2.b(
                        1176979153,
                        ScreenContent(3, it, navController),
                        composer,
                    ),
                    composer,
                    56,
                )
            }

            15 -> {
                ContentContainer(
                    navController,
                    c_2.b(
                        610067120,
                        ScreenContent(4, it, navController),
                        composer,
                    ),
                    composer,
                    56,
                )
            }

            16 -> {
                // NavActions tag 14 pops the back stack.
                CreditScoreScreen(
                    NavActions(navController, 14),
                    null,
                    composer,
                    0,
                )
            }

            17 -> {
                // Tag 15 pops back, tag 16 opens submit_feedback and tag 17 opens
                // my_feedback_list. RouteArgLambda tag 28 supplies the one callback here that
                // takes an argument.
                HelpFeedbackScreen(
                    NavActions(navController, 15),
                    NavActions(navController, 16),
                    NavActions(navController, 17),
                    RouteArgLambda(navController, 28),
                    null,
                    composer,
                    0,
                )
            }

            18 -> {
                // Tag 18 pops back, and tag 19 opens submit_feedback_verdict with the
                // NavSpec.navigateSubmitVerdict options.
                FeedbackScreen(
                    NavActions(navController, 18),
                    NavActions(navController, 19),
                    null,
                    null,
                    composer,
                    0,
                )
            }

            19 -> {
                // Tag 20 opens submit_feedback with its NavSpec options. Tag 21 returns to
                // credit_help when that entry is on the back stack, and otherwise pops once.
                FeedbackSheet(
                    NavActions(navController, 20),
                    NavActions(navController, 21),
                    composer,
                    0,
                )
            }

            20 -> {
                // valueOf throws for any string that is not exactly a constant name of
                // FaqCategory, and matching is case-sensitive. runCatching turns that failure into
                // null, so a missing faqId also ends up as null, because no enum constant has a
                // blank name.
                val faqId: String? = it.a()?.getString("faqId")
                val category = runCatching { FaqCategory.valueOf(faqId ?: "") }.getOrNull()
                // An unknown FAQ id runs an effect instead of showing the FAQ section.
                if (category != null) {
                    // NavActions tag 22 pops the back stack when this section asks to go back.
                    SportSection(
                        category,
                        NavActions(navController, 22),
                        composer,
                        0,
                    )
                } else {
                    // The AppLinkLambda here is built with tag 2 and a null second argument, and
                    // d_2.g receives it together with Unit and the composer.
                    d_2.g(Unit, AppLinkLambda(navController, null, 2), composer)
                }
            }

            21 -> {
                // Tag 23 pops back and tag 24 opens submit_feedback. RouteArgLambda tag 29
                // supplies the callback that takes an argument.
                MyFeedbackScreen(
                    NavActions(navController, 23),
                    NavActions(navController, 24),
                    RouteArgLambda(navController, 29),
                    null,
                    composer,
                    0,
                )
            }

            else -> {
                // Every tag above 21 or below 0 reaches this screen. NavActions tag 25 pops the
                // back stack.
                FeedbackDetailScreen(
                    NavActions(navController, 25),
                    null,
                    composer,
                    0,
                )
            }
        }
    }
}
