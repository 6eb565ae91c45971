/*
 * Holds up to three captured values and an integer kind in one two-argument lambda. On invoke, it
 * casts those values to the types the chosen branch expects and passes them to a screen, route or
 * content composable. Most branches treat p1 as the composer and pass a fixed constant through
 * x0.d_2.a0. Kind 7 treats p1 as a float, and kind 22 treats p1 and p2 as hour and minute. Kinds
 * 8, 12 and 25 test bits of p2 and can call T() instead of drawing. The constructors only fill
 * kind and the three slots, so each caller's slot order must match the casts in its branch.
 */
package app.action

import callbacks.Callback
import checkin.CheckinActions
import checkin.CheckinScreen
import checkin.CheckinUiState
import app.circles.ui.CircleSettingsActions
import app.circles.ui.CircleSettingsScreen
import circles.CircleSettingsUiState
import circles.CirclesScreen
import app.circles.ui.CreateCircleActions
import circles.CreateCircleScreen
import app.circles.ui.CreateCircleState
import coach.CoachActions
import app.coach.ui2.CoachFeedbackUiState
import coach.CoachUiState
import app.coach.ui2.CoachWorkbenchNav
import com.cyrovia.app.data.repository.ReportComposables
import com.cyrovia.app.feature.auth.LoginViewModel
import com.cyrovia.app.feature.circles.CirclesViewModel
import com.cyrovia.app.feature.circles.CreateCircleViewModel
import com.cyrovia.app.feature.classes.MyLessonLedgerViewModel
import com.cyrovia.app.feature.coach.CoachFeedbackViewModel
import com.cyrovia.app.feature.coach.CoachSessionViewModel
import com.cyrovia.app.feature.coach.CoachWorkbenchViewModel
import com.cyrovia.app.feature.feed.CreatePostViewModel
import com.cyrovia.app.feature.trainingplan.TrainingPlanListViewModel
import com.cyrovia.app.ui.follow.FollowListViewModel
import components.IconLabels
import credit.CreditScoreActions
import app.feature.credit.CreditScoreUiState
import effects.EffectLambda
import feedback.FeedbackScreens
import app.feedback2.HelpFeedbackHomeActions
import home.HomeActions
import home.HomeContent
import home.HomeDefaults
import home.HomeUiState
import kotlin.jvm.internal.Lambda
import lists.ListScreens
import login.LoginScreens
import app.match.ui.MatchDetailComponents
import nav.NavAction
import nav.NavArgAction
import nav.NavEntryAction
import nav.NavListAction
import nav.NavPopAction
import nav.NavRouteAction
import pages.Pages
import plans.PlanScreens
import app.feed2.CreatePostActions
import app.feed2.CreatePostFormState
import app.feed2.CreatePostScreen
import series.SeriesEditActions
import series.SeriesEditScreen
import series.SeriesEditUiState
import series.SeriesListActions
import series.SeriesListUiState
import theme.ThemeLocals
import tokens.AppDimens
import tokens.TmColors

/** Shared two-argument lambda for many screens; [kind] selects which content it draws or which action it runs. */
@Suppress("UNCHECKED_CAST")
class ScreenContentLambda2 : Lambda<Any?>, Function2<Any?, Any?, Any?> {
    /**
     * Read only by invoke's when. Values 0 through 28 have their own branches; every other value,
     * including negatives, draws IconLabel.
     */
    @JvmField val kind: Int
    /**
     * The slots are untyped and each branch casts them with as. A non-null value of the wrong type
     * throws ClassCastException, while the nullable casts pass null on to the callee.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?

    constructor(state: ReportUiState?, actions: ReportActions?, modifier: j1.p?, extra: Any?, flags: Int) : super(2) {
        // The report constructor always produces kind 0, and that branch reads only first and
        // second.
        kind = 0
        first = state
        second = actions
        third = extra
    }

    constructor(state: HomeUiState?, contentPadding: a0.o1_2?, actions: HomeActions?) : super(2) {
        // Stores padding as second and actions as third, which is the order branch 8 casts them
        // back in when it builds HomeContent.
        kind = 8
        first = state
        second = contentPadding
        third = actions
    }

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) : super(2) {
        // The caller supplies kind directly, and nothing checks that it matches the types stored
        // in the slots.
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    constructor(first: Any?, second: Any?, third: Any?, flags: Int, kind: Int) : super(2) {
        // Fills kind and the slots exactly like the four-argument constructor, so both forms give
        // the same lambda for the same kind and values.
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * What p1 and p2 mean depends on kind. For composable branches they are the composer and
     * change bits, kind 7 takes a Number in p1, and kind 22 takes two Numbers.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p1 as x0.m_2?
                ReportComposables.ReportScreenContent(first as ReportUiState?, second as ReportActions?, composer, x0.d_2.a0(393))
                return Unit
            }
            1 -> {
                val composer = p1 as x0.m_2?
                SeriesEditScreen.SeriesEditContent(first as SeriesEditUiState?, second as SeriesEditActions?, third as j1.p?, composer, x0.d_2.a0(9))
                return Unit
            }
            2 -> {
                val composer = p1 as x0.m_2?
                PlanScreens.SeriesListContent(first as SeriesListUiState?, second as SeriesListActions?, third as j1.p?, composer, x0.d_2.a0(9))
                return Unit
            }
            3 -> {
                val composer = p1 as x0.m_2?
                PlanScreens.TrainingPlanListRoute(first as NavListAction?, second as NavRouteAction?, third as TrainingPlanListViewModel?, composer, x0.d_2.a0(1))
                return Unit
            }
            4 -> {
                val composer = p1 as x0.m_2?
                MatchDetailComponents.InfoRow(first as String?, second as String?, third as j1.p?, composer, x0.d_2.a0(1))
                return Unit
            }
            5 -> {
                val composer = p1 as x0.m_2?
                ListScreens.FollowListRoute(first as NavAction?, second as NavRouteAction?, third as FollowListViewModel?, composer, x0.d_2.a0(1))
                return Unit
            }
            6 -> {
                val composer = p1 as x0.m_2?
                FeedbackScreens.ProvideEntryOwners(first as g8.k_2?, second as g1.c_2?, third as f1.b_2?, composer, x0.d_2.a0(385))
                return Unit
            }
            7 -> {
                // The Number in p1 becomes a Float, so an Int 3 becomes 3.0f. It is combined with
                // second and third into an h8.r_2, which goes to gh.h0_2.x together with first.
                val value = (p1 as Number).toFloat()
                gh.h0_2.x(first as gh.e0_2?, null, null, h8.r_2(value, second as u.u0_2?, third as g8.k_2?, null), 3)
                return Unit
            }
            8 -> {
                val composer = p1 as x0.m_2?
                val changed = (p2 as Number).toInt() and 0xb
                if (changed == 2) {
                    val skippingComposer = composer as x0.p
                    if (skippingComposer.G()) {
                        skippingComposer.T()
                        return Unit
                    }
                }
                val colorsLocal = ThemeLocals.LocalColors
                val composerImpl = composer as x0.p
                // Colors and dark mode are read through l from the ThemeLocals entries. The casts
                // to TmColors and Boolean throw if the provided values have other types.
                val colors = composerImpl.l(colorsLocal) as TmColors
                val darkMode = composerImpl.l(ThemeLocals.LocalDarkMode) as Boolean
                // selection starts from HomeDefaults.initialState with an empty key array. The
                // same holder is passed to the effect and to HomeContent, so both see one object.
                val selection = ga.e_2.K(arrayOf<Any>(), null, HomeDefaults.initialState, composer, 3080, 6) as x0.u0_2?
                // Remember the effect block keyed on the saved state.
                composerImpl.Z(-223990776)
                val selectionChanged = composerImpl.g(selection)
                var effect = composerImpl.P()
                // The EffectLambda is rebuilt only when g reports that selection changed or the
                // stored slot equals x0.l_2.a. Otherwise the instance returned by P() is reused,
                // so the block keeps its identity across passes.
                if (selectionChanged || effect == x0.l_2.a) {
                    effect = EffectLambda(selection, null, 8)
                    composerImpl.j0(effect)
                }
                val effectBlock = effect as Function2<Any?, Any?, Any?>
                composerImpl.r(false)
                x0.d_2.g(Unit, effectBlock, composerImpl)
                // AppDimens.headerHeight is converted through j0 on the value read from j2.k1_2.f,
                // and the result goes to HomeContent as headerHeightPx.
                val headerHeightPx = (composerImpl.l(j2.k1_2.f) as d3.b_2).j0(AppDimens.headerHeight)
                // This cast is to non-null HomeUiState, so a null first throws here before
                // HomeContent is built.
                val refreshing = (first as HomeUiState).refreshing
                // The background uses colors.background. The content lambda receives padding,
                // darkMode, headerHeightPx, selection, state, actions and refreshing, in that
                // order.
                a0.b_2.a(
                    androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.d_2.c, colors.background, q1.r_2.a),
                    null, false,
                    f1.c_2.b(
                        -1116496134,
                        HomeContent(second as a0.o1_2?, darkMode, headerHeightPx, selection, first as HomeUiState?, third as HomeActions?, refreshing), composerImpl,
                    ), composerImpl,
                    3072, 6,
                )
                return Unit
            }
            9 -> {
                val composer = p1 as x0.m_2?
                LoginScreens.LoginRoute(first as j1.p?, second as Callback?, third as LoginViewModel?, composer, x0.d_2.a0(1))
                return Unit
            }
            10 -> {
                val composer = p1 as x0.m_2?
                i0.g0_2.d(first as j1.p?, second as m0.c0_2?, third as f1.b_2?, composer, x0.d_2.a0(385))
                return Unit
            }
            11 -> {
                val composer = p1 as x0.m_2?
                CheckinScreen.CheckinContent(first as CheckinUiState?, second as CheckinActions?, third as j1.p?, composer, x0.d_2.a0(1))
                return Unit
            }
            12 -> {
                val composer = p1 as x0.m_2?
                if (((p2 as Number).toInt() and 3) == 2 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    // A literal 0 is passed here, while kind 13 calls the same function with
                    // x0.d_2.a0(1).
                    j2.k1_2.a(first as j2.t_2?, second as j2.z0_2?, third as Function2<Any?, Any?, Any?>?, composer, 0)
                }
                return Unit
            }
            13 -> {
                val composer = p1 as x0.m_2?
                j2.k1_2.a(first as i2.h1_2?, second as j2.z0_2?, third as Function2<Any?, Any?, Any?>?, composer, x0.d_2.a0(1))
                return Unit
            }
            14 -> {
                val composer = p1 as x0.m_2?
                CircleSettingsScreen.CircleSettingsContent(first as CircleSettingsUiState?, second as CircleSettingsActions?, third as j1.p?, composer, x0.d_2.a0(9))
                return Unit
            }
            15 -> {
                val composer = p1 as x0.m_2?
                CirclesScreen.CirclesRoute(first as Callback?, second as g8.n_2?, third as CirclesViewModel?, composer, x0.d_2.a0(1))
                return Unit
            }
            16 -> {
                val composer = p1 as x0.m_2?
                CreateCircleScreen.CreateCircleContent(first as CreateCircleState?, second as CreateCircleActions?, third as j1.p?, composer, x0.d_2.a0(1))
                return Unit
            }
            17 -> {
                val composer = p1 as x0.m_2?
                CreateCircleScreen.CreateCircleRoute(first as CreateCircleViewModel?, second as NavAction?, third as NavAction?, composer, x0.d_2.a0(1))
                return Unit
            }
            18 -> {
                val composer = p1 as x0.m_2?
                ListScreens.LessonLedgerRoute(first as String?, second as NavArgAction?, third as MyLessonLedgerViewModel?, composer, x0.d_2.a0(1))
                return Unit
            }
            19 -> {
                val composer = p1 as x0.m_2?
                LoginScreens.CoachContent(first as CoachUiState?, second as CoachActions?, third as j1.p?, composer, x0.d_2.a0(1))
                return Unit
            }
            20 -> {
                val composer = p1 as x0.m_2?
                FeedbackScreens.CoachFeedbackRoute(first as NavArgAction?, second as NavArgAction?, third as CoachFeedbackViewModel?, composer, x0.d_2.a0(1))
                return Unit
            }
            21 -> {
                val composer = p1 as x0.m_2?
                FeedbackScreens.CoachFeedbackContent(first as CoachFeedbackUiState?, second as CoachFeedbackViewModel?, third as j1.p?, composer, x0.d_2.a0(65))
                return Unit
            }
            22 -> {
                // p1 and p2 carry hour and minute. For example, 9 and 30 are written with i into
                // the second and third holders first, and then setUpdateTime(9, 30) is called on
                // the view model in first.
                val hour = (p1 as Number).toInt()
                val minute = (p2 as Number).toInt()
                ((second as x0.s0_2) as x0.y0_2).i(hour)
                ((third as x0.s0_2) as x0.y0_2).i(minute)
                (first as CoachSessionViewModel).setUpdateTime(hour, minute)
                return Unit
            }
            23 -> {
                val composer = p1 as x0.m_2?
                Pages.CoachWorkbenchRoute(first as String?, second as CoachWorkbenchNav?, third as CoachWorkbenchViewModel?, composer, x0.d_2.a0(7))
                return Unit
            }
            24 -> {
                val composer = p1 as x0.m_2?
                Pages.CreditScoreContent(first as CreditScoreUiState?, second as CreditScoreActions?, third as j1.p?, composer, x0.d_2.a0(9))
                return Unit
            }
            25 -> {
                val composer = p1 as x0.m_2?
                if (((p2 as Number).toInt() and 0xb) == 2 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    // Every navigation action is built around the same navController, each with
                    // its own integer selector. route is captured only by the a3.b_2 and
                    // kotlinx.serialization.f_2 callbacks, and third only by NavEntryAction.
                    val navController = first as g8.a0_2?
                    val route = second as String?
                    MatchDetailComponents.MatchDetailScreen(
                        NavAction(navController, 3), NavPopAction(navController, 5), NavRouteAction(navController, 6),
                        a3.b_2(22, navController, route), kotlinx.serialization.f_2(25, navController, route),
                        NavAction(navController, 4), NavAction(navController, 5), NavAction(navController, 6), NavRouteAction(navController, 7), NavRouteAction(navController, 4),
                        NavAction(navController, 2), NavRouteAction(navController, 5), NavEntryAction(0, third as g8.k_2?, navController), null, null, composer, 0,
                    )
                }
                return Unit
            }
            26 -> {
                val composer = p1 as x0.m_2?
                CreatePostScreen.CreatePostContent(first as CreatePostFormState?, second as CreatePostActions?, third as j1.p?, composer, x0.d_2.a0(1))
                return Unit
            }
            27 -> {
                val composer = p1 as x0.m_2?
                CreatePostScreen.CreatePostRoute(first as Callback?, second as Callback?, third as CreatePostViewModel?, composer, x0.d_2.a0(1))
                return Unit
            }
            28 -> {
                val composer = p1 as x0.m_2?
                Pages.HelpFeedbackHomeContent(first as Int?, second as HelpFeedbackHomeActions?, third as j1.p?, composer, x0.d_2.a0(1))
                return Unit
            }
            else -> {
                val composer = p1 as x0.m_2?
                IconLabels.IconLabel(first as String?, second as j1.p?, third as w1.f_2?, composer, x0.d_2.a0(1))
                return Unit
            }
        }
    }
}
