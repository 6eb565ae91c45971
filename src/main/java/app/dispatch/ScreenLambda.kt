/*
 * Runs one of 29 numbered two-argument bodies, chosen by the constructor's kind, using the two
 * captured values. Most bodies treat p1 as a composer of type x0.m_2 and p2 as an Int, then emit a
 * screen, button row, empty state or layout node. Kinds 1, 3 and 7 return a computed value instead
 * of Unit. Kind 9 takes a TrainingPlan and a day set and updates progress. Kind 1 builds a kind 0
 * instance around its content, so the two kinds work as a pair. Each kind casts its captures to
 * fixed types, so a kind built with captures of another type throws ClassCastException when
 * invoked.
 */
package app.dispatch

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import com.cyrovia.app.data.repository.CircleBlacklistItem
import com.cyrovia.app.feature.ads.SplashAdViewModel
import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import com.cyrovia.app.feature.coach.CoachSeriesDetailViewModel
import com.cyrovia.app.feature.settings.UserBlockListViewModel
import com.cyrovia.app.feature.trainingplan.TrainingPlanDetailViewModel
import com.cyrovia.app.feature.trainingplan.TrainingPlanListViewModel
import com.cyrovia.app.model.TrainingPlan
import app.circles.ui.CircleSettingsActions
import app.circles.ui.CircleSettingsScreen
import app.circles.ui.ManageRequestAction
import app.circles.ui.ManageRequestItem
import app.coach.ui2.CoachScreenNav
import app.coach.ui2.CoachSeriesDetailNav
import app.coach.ui2.CoachSeriesListUiState
import app.coach.ui2.CoachTab
import app.di.factory.NavigationAction
import app.feature.coachui.TransitionHelpers
import app.feed.SplashScreenKt
import app.match.ui.MatchDetail
import app.match.ui.MatchDetailActions
import app.match.ui.MatchDetailUiState
import app.model.AdDto
import app.theme.AppColors
import app.theme.AppSpacing
import app.ui.classsession.ClassSessionHelpers
import app.ui.common.ActionLambda
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.ComposeHelpers
import app.ui.components.ComposeWidgets
import app.ui.screens.TennisScreenLambdas
import app.ui.screens2.ScreenHelpers
import p2.l_2

/**
 * Lambda body dispatched by [kind]. Captured values are stored in
 * [firstCapture] and [secondCapture].
 */
class ScreenLambda(
    private val kind: Int,
    private val firstCapture: Any?,
    private val secondCapture: Any?,
) : Function2<Any?, Any?, Any?> {
    /**
     * Every branch casts p1, p2 and the captures on entry. A kind and capture pair that do not
     * match fail at the cast, not at construction. Kinds 1, 3 and 7 return from inside their
     * branch. All other kinds reach the Unit return at the end.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Every kind from 0 through 28 has its own branch. Any other value, such as 29 or -1,
        // falls through to the else branch.
        when (kind) {
            6 -> {
                val composer = p1 as x0.m_2
                val changed = (p2 as Number).toInt()
                // When changed masked with 0x000b equals 0x0002 and G() on the composer returns
                // true, only T() is called and nothing below runs. Kinds 21, 22, 27, 28, 10 and 23
                // use the same 0x000b test. Kinds 18, 19, 16, 0, 15, 12, 4 and 2 mask with 0x0003
                // instead.
                if (changed and 0x000b == 0x0002 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    // The same spacing value is used for both arrangement arguments.
                    val spacing = AppSpacing.chipSpacing
                    // The inner content is a TennisScreenLambdas of kind 2 holding this instance's
                    // own captures, so both captures pass through unchanged.
                    a0.q0.a(
                        null, a0.j.g(spacing), a0.j.g(spacing), 0, 0, null,
                        f1.c_2.b(-1432129039, TennisScreenLambdas(2, firstCapture, secondCapture), composer),
                        composer, 1573296, 57,
                    )
                }
            }
            3 -> {
                val scope = p1 as g2.i1_2
                val constraints = p2 as d3.a_2
                // A measuring scope is built from firstCapture and the incoming scope. Then
                // secondCapture is called with that scope and the constraints. Its result is cast
                // to g2.p0 and returned, so kind 3 never reaches the Unit return.
                val measureScope = c0.q0(firstCapture as c0.k0_2, scope)
                return (secondCapture as (Any?, Any?) -> Any?).invoke(measureScope, constraints) as g2.p0
            }
            14 -> {
                val composer = p1 as x0.m_2
                @Suppress("UNUSED_VARIABLE")
                val changed = (p2 as Number).toInt()
                // This kind reads changed but never tests it and always calls the screen. Kinds
                // 20, 25, 8, 17, 13, 11, 5, 24, 26 and the else branch follow the same shape. Each
                // passes a constant through x0.d_2.a0, with value 1, 9 or 57 depending on the
                // kind.
                SplashScreenKt.SplashAdScreen(
                    firstCapture as () -> Unit,
                    secondCapture as SplashAdViewModel,
                    composer,
                    x0.d_2.a0(1),
                )
            }
            20 -> {
                val composer = p1 as x0.m_2
                @Suppress("UNUSED_VARIABLE")
                val changed = (p2 as Number).toInt()
                // firstCapture must be a j2.t_2 and secondCapture the composable body. Both are
                // forwarded in that order with the composer.
                AndroidCompositionLocals_androidKt.a(
                    firstCapture as j2.t_2,
                    secondCapture as (x0.m_2, Int) -> Unit,
                    composer,
                    x0.d_2.a0(1),
                )
            }
            21 -> {
                val composer = p1 as x0.m_2
                val changed = (p2 as Number).toInt()
                if (changed and 0x000b == 0x0002 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    // The content color comes from secondCapture, so a different AppColors
                    // instance changes the value wrapped in q1.w_2 on the next run.
                    val colors = (secondCapture as AppColors).contentColor
                    x0.d_2.a(
                        t0.g_2.a.a(q1.w_2(colors)),
                        firstCapture as f1.b_2,
                        composer,
                        8,
                    )
                }
            }
            18 -> {
                val composer = p1 as x0.m_2
                val changed = (p2 as Number).toInt()
                if (changed and 0x0003 == 0x0002 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    // Arguments go out in reverse capture order: secondCapture first, then
                    // firstCapture as the body.
                    bj.e_2.k(
                        secondCapture as g1.c_2,
                        firstCapture as f1.b_2,
                        composer,
                        0,
                    )
                }
            }
            19 -> {
                val composer = p1 as x0.m_2
                val changed = (p2 as Number).toInt()
                // The entry is cast before the change test, so a wrong capture type throws even on
                // a run where the body below would not execute.
                val entry = firstCapture as g8.k_2
                if (changed and 0x0003 == 0x0002 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    // The destination is taken from the entry's own c field. Its j function then
                    // receives secondCapture, the same entry, the composer and 0.
                    val destination = entry.c as h8.h_2
                    destination.j.invoke(secondCapture as t.g_2, entry, composer, 0)
                }
            }
            16 -> {
                val composer = p1 as x0.m_2
                val changed = (p2 as Number).toInt()
                // Kind 16 calls the k function of firstCapture with secondCapture as its argument.
                // It is the same shape as kind 19 without the destination lookup.
                if (changed and 0x0003 == 0x0002 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    (firstCapture as h8.l_2).k.invoke(secondCapture as g8.k_2, composer, 0)
                }
            }
            22 -> {
                val composer = p1 as x0.m_2
                val changed = (p2 as Number).toInt()
                // Both captures are cast before the change test, as in kind 19.
                val item = secondCapture as CircleBlacklistItem
                val actions = firstCapture as CircleSettingsActions
                if (changed and 0x000b == 0x0002 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    val composerImpl = composer as x0.p
                    composerImpl.Z(-1721109603)
                    // Kotlin's or on Booleans does not short-circuit, so g runs on both actions
                    // and item every time. Stopping after the first true would leave the second
                    // call out.
                    val blacklistChanged = composerImpl.g(actions) or composerImpl.g(item)
                    // The value read by P() is reused as the click handler unless one of the
                    // checks below forces a replacement.
                    var localRemoveBlacklist = composerImpl.P()
                    // A new ActionLambda of kind 19 is created and stored with j0 when either
                    // input reported a change or the stored value is the marker x0.l_2.a.
                    // Otherwise the earlier instance is kept, so the same handler object survives
                    // repeated runs with the same actions and item.
                    if (blacklistChanged || localRemoveBlacklist === x0.l_2.a) {
                        localRemoveBlacklist = ActionLambda(19, actions, item) as Any
                        composerImpl.j0(localRemoveBlacklist)
                    }
                    val removeBlacklist = localRemoveBlacklist as () -> Unit
                    // The r(false) call comes after the handler is settled. The Z call with its
                    // key and this r(false) bracket only the handler lookup, not the button.
                    composerImpl.r(false)
                    // The button is a tonal, small-size AppButton whose click runs the stored
                    // handler for this one blacklist item.
                    ComposeHelpers.AppButton(
                        "解除拉黑",
                        removeBlacklist, null, ButtonVariant.Tonal, ButtonSize.S,
                        false, false, null, false, false, false,
                        composerImpl, 27654, 4068,
                    )
                }
            }
            0 -> {
                val composer = p1 as x0.m_2
                val changed = (p2 as Number).toInt()
                // This branch is reached from the nested instance built in kind 1. firstCapture is
                // the content and secondCapture is the box scope made there from the measure scope
                // and constraints.
                if (changed and 0x0003 == 0x0002 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    (firstCapture as f1.b_2).invoke(
                        secondCapture as androidx.compose.foundation.layout.c_2,
                        composer,
                        0,
                    )
                }
            }
            15 -> {
                val composer = p1 as x0.m_2
                val changed1 = (p2 as Number).toInt()
                val popup = firstCapture as h3.v_2
                if (changed1 and 0x0003 == 0x0002 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    // The semantics modifier is built from fixed values and does not depend on the
                    // popup.
                    val semanticsModifier = l_2.b(j1.m_2.b, false, h3.b_2.f)
                    val composerImpl = composer as x0.p
                    // Here the popup is checked with i rather than g. The size callback
                    // h3.h_2(popup, 1) is rebuilt only when that check reports a change or the
                    // stored value is the marker x0.l_2.a.
                    val popupChanged = composerImpl.i(popup)
                    var onSizeChanged = composerImpl.P()
                    if (popupChanged || onSizeChanged === x0.l_2.a) {
                        onSizeChanged = h3.h_2(popup, 1)
                        composerImpl.j0(onSizeChanged)
                    }
                    // The second argument is 1.0f when popup.canCalculatePosition is true and 0.0f
                    // otherwise. It is read on every run, so it follows the popup's current state.
                    val modifier = ga.e_2.o(
                        androidx.compose.ui.layout.a_2.d(semanticsModifier, onSizeChanged as (Any?) -> Unit),
                        if (popup.canCalculatePosition) 1.0f else 0.0f,
                    )
                    // The popup's content comes from secondCapture, which is passed to h3.c_2 with
                    // kind 2 and wrapped by f1.c_2.b under a fixed key.
                    val content = f1.c_2.b(606497925, h3.c_2(secondCapture as x0.u0_2<*>, 2), composerImpl)
                    val measurePolicy = h3.e_2.c
                    // The property P is read here, before any node calls. It is compared below
                    // with the function P(), which is a separate member.
                    val compositeKeyHash = composerImpl.P
                    val localMap = composerImpl.n()
                    val materialized = j1.a_2.c(modifier, composerImpl)
                    val factory = i2.j.b
                    // The order d0, then m or m0, then the W calls, then content, then r(true) at
                    // the end must stay as written. Content is emitted only between the d0 call
                    // and the closing r(true).
                    composerImpl.d0()
                    // When O is true the factory is handed to m. Otherwise m0 is called with no
                    // factory.
                    if (composerImpl.O) {
                        composerImpl.m(factory)
                    } else {
                        composerImpl.m0()
                    }
                    x0.d_2.W(measurePolicy, i2.j.g, composerImpl)
                    x0.d_2.W(localMap, i2.j.f, composerImpl)
                    val setKeyHash = i2.j.j
                    // of.a_2.u runs when O is true or when P() no longer equals the hash read at
                    // the start of this branch.
                    if (composerImpl.O || composerImpl.P() != compositeKeyHash) {
                        of.a_2.u(compositeKeyHash, composerImpl, compositeKeyHash, setKeyHash)
                    }
                    x0.d_2.W(materialized, i2.j.d, composerImpl)
                    // The content must run after the materialized modifier is set through W, and
                    // before r(true).
                    content.invoke(composerImpl, 6)
                    composerImpl.r(true)
                }
            }
            27 -> {
                val cell = p1 as x0.m_2
                val changed = (p2 as Number).toInt()
                if (changed and 0x000b == 0x0002 && (cell as x0.p).G()) {
                    cell.T()
                } else {
                    // The UI state is read from secondCapture's value on every run, so a tab
                    // change picks the other branch on the next invocation.
                    val listViewState = (secondCapture as x0.u0_2<*>).value as CoachSeriesListUiState
                    val composerImpl = cell as x0.p
                    // Only the Active tab shows the create action, wired to firstCapture. The
                    // other tab shows text alone with no button handler. Each branch opens with
                    // its own Z key and closes with r(false).
                    if (listViewState.tab == CoachTab.Active) {
                        composerImpl.Z(1681642206)
                        ComposeWidgets.EmptyState(
                            "还没有课程",
                            null,
                            "新建一门每周固定时间的课，学员每周自动在名单里",
                            ga.e_2.E(), "新建课程",
                            firstCapture as () -> Unit, null, null, false, false,
                            composerImpl, 196998, 0, 3986,
                        )
                        composerImpl.r(false)
                    } else {
                        composerImpl.Z(1681994428)
                        ComposeWidgets.EmptyState(
                            "还没有已结束的课程",
                            null, null, ga.e_2.E(), null, null, null, null,
                            false, false, composerImpl, 6, 0, 4086,
                        )
                        composerImpl.r(false)
                    }
                }
            }
            28 -> {
                val composer = p1 as x0.m_2
                val changed = (p2 as Number).toInt()
                if (changed and 0x000b == 0x0002 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    val message = firstCapture as String
                    // Outlined.ErrorOutline icon, built once and cached
                    var icon = wa.d_2.e
                    // The icon is built only while the static field wa.d_2.e is null. Later runs
                    // of this kind, from any instance, reuse the stored icon.
                    if (icon == null) {
                        // The builder gets the name Outlined.ErrorOutline and a 24 by 24 size for
                        // both dimensions and viewport.
                        val builder = w1.e_2("Outlined.ErrorOutline", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = q1.v0_2(q1.w_2.b)
                        val path = f8.n_2(4)
                        path.q(11.0f, 15.0f)
                        path.n(2.0f)
                        path.w(2.0f)
                        path.n(-2.0f)
                        path.w(-2.0f)
                        path.i()
                        path.q(11.0f, 7.0f)
                        path.n(2.0f)
                        path.w(6.0f)
                        path.n(-2.0f)
                        path.o(11.0f, 7.0f)
                        path.i()
                        path.q(11.99f, 2.0f)
                        path.j(6.47f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                        path.t(4.47f, 10.0f, 9.99f, 10.0f)
                        path.j(17.52f, 22.0f, 22.0f, 17.52f, 22.0f, 12.0f)
                        path.s(17.52f, 2.0f, 11.99f, 2.0f)
                        path.i()
                        path.q(12.0f, 20.0f)
                        path.k(-4.42f, 0.0f, -8.0f, -3.58f, -8.0f, -8.0f)
                        path.t(3.58f, -8.0f, 8.0f, -8.0f)
                        path.t(8.0f, 3.58f, 8.0f, 8.0f)
                        path.t(-3.58f, 8.0f, -8.0f, 8.0f)
                        path.i()
                        // The finished path, with its four groups of calls each ended by i(), is
                        // added to the builder with a solid fill from q1.w_2.b before the icon is
                        // built.
                        w1.e_2.a(builder, path.b, 0, fill)
                        icon = builder.b()
                        wa.d_2.e = icon
                    }
                    val retryAction = secondCapture as () -> Unit
                    // The message comes from firstCapture and the retry button runs secondCapture.
                    ComposeWidgets.EmptyState(
                        message, null, null, icon, "重试",
                        retryAction, null, null, true, false, composer,
                        196608, 6, 2966,
                    )
                }
            }
            10 -> {
                val composer = p1 as x0.m_2
                val changed = (p2 as Number).toInt()
                if (changed and 0x000b == 0x0002 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    val ui = firstCapture as MatchDetailUiState
                    // When ui.loadError is null, a fixed fallback line is shown instead. The retry
                    // handler is the onRetry of the actions in secondCapture.
                    ComposeWidgets.EmptyState(
                        "球局没加载出来",
                        null,
                        ui.loadError ?: "网络不太稳定，请稍后重试",
                        ClassSessionHelpers.loadErrorIcon(), "重试",
                        (secondCapture as MatchDetailActions).onRetry,
                        null, null, true, false, composer,
                        196614, 6, 2962,
                    )
                }
            }
            25 -> {
                val composer = p1 as x0.m_2
                @Suppress("UNUSED_VARIABLE")
                val changed = (p2 as Number).toInt()
                TransitionHelpers.WithTransitionScope(
                    secondCapture as t.p,
                    firstCapture as f1.b_2,
                    composer,
                    x0.d_2.a0(57),
                )
            }
            8 -> {
                val composer = p1 as x0.m_2
                @Suppress("UNUSED_VARIABLE")
                val changed = (p2 as Number).toInt()
                ScreenHelpers.TrainingPlanDetailScreen(
                    firstCapture as () -> Unit,
                    secondCapture as TrainingPlanDetailViewModel,
                    composer,
                    x0.d_2.a0(1),
                )
            }
            12 -> {
                val composer = p1 as x0.m_2
                val changed1 = (p2 as Number).toInt()
                if (changed1 and 0x0003 == 0x0002 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    // The condition is read from the f state of firstCapture on every run. A
                    // change in that state flips which branch below executes.
                    val condition = (firstCapture as g2.a0_2).f.value as Boolean
                    val content = secondCapture as (x0.m_2, Int) -> Unit
                    val composerImpl = composer as x0.p
                    // The c0(condition) call is matched by x() after r(false). The Z call's key is
                    // matched by the r(false) call, so both branches leave the same nesting.
                    composerImpl.c0(condition)
                    val conditionChanged = composerImpl.h(condition)
                    composerImpl.Z(-869707859)
                    if (condition) {
                        content.invoke(composerImpl, 0)
                    } else {
                        // When the condition is false the content is not called. Instead the
                        // result of h(condition) is passed to o.
                        composerImpl.o(conditionChanged)
                    }
                    composerImpl.r(false)
                    composerImpl.x()
                }
            }
            1 -> {
                val scope = p1 as g2.i1_2
                // The raw constraint value a is unwrapped from d3.a_2 before building the box
                // scope.
                val constraints = (p2 as d3.a_2).a
                val boxScope = androidx.compose.foundation.layout.c_2(scope, constraints)
                // The content is wrapped in a kind 0 ScreenLambda carrying firstCapture and the
                // new box scope. That nested instance is what kind 0 later invokes.
                val content = ScreenLambda(0, firstCapture as f1.b_2, boxScope)
                // B is called with Unit as the first argument and the wrapped content under a
                // fixed key. Its result is the measurables passed on below.
                val measurables = scope.B(Unit, f1.b_2(content, true, -1945019079))
                // Measuring is delegated to secondCapture's measure with the same scope and
                // constraints, and that result is returned.
                return (secondCapture as g2.o0).measure_3p2s80s(scope, measurables, constraints)
            }
            7 -> {
                val density = p1 as d3.b_2
                val constraints = (p2 as d3.a_2).a
                val padding = firstCapture as a0.o1_2
                // A width equal to Int.MAX_VALUE throws IllegalArgumentException before any sizes
                // are computed.
                if (d3.a_2.h(constraints) == Int.MAX_VALUE) {
                    throw IllegalArgumentException("LazyVerticalStaggeredGrid's width should be bound by parent.")
                }
                // The layout direction is fixed to Ltr, so start and end padding are resolved as
                // left-to-right whatever the surrounding direction is.
                val direction = d3.k_2.Ltr
                val startPadding = androidx.compose.foundation.layout.a_2.e(padding, direction)
                val horizontalPadding = androidx.compose.foundation.layout.a_2.d(padding, direction) + startPadding
                // Padding and spacing are converted with density.j0 before subtracting. For
                // example, a width of 1000 with 32 total horizontal padding gives 968, and 9
                // spacing from arrangement.a() leaves a cellSpace of 959.
                val availableWidth = d3.a_2.h(constraints) - density.j0(horizontalPadding)
                val arrangement = secondCapture as a0.e_2
                val cellSpace = availableWidth - density.j0(arrangement.a())
                // Continuing the example, 959 / 2 gives cellSize 479 and remainder 1, so sizes
                // become [480, 479]. With remainder 0 both columns get the same size.
                val cellSize = cellSpace / 2
                val remainder = cellSpace % 2
                // two columns; the remainder goes to the leading columns
                val sizes = IntArray(2)
                for (index in 0 until 2) {
                    // A negative cellSize, from padding and spacing wider than the constraint,
                    // sets every column to 0 instead of a negative width.
                    sizes[index] = if (cellSize < 0) 0 else (if (index < remainder) 1 else 0) + cellSize
                }
                val positions = IntArray(2)
                // The arrangement fills positions from the sizes and available width, so positions
                // must be allocated with the same length of 2.
                arrangement.c(density, availableWidth, sizes, direction, positions)
                // The result is an a4.c_2 of kind 13 that holds both arrays. Kind 7 returns it, so
                // this kind never reaches the Unit return.
                return a4.c_2(13, positions, sizes)
            }
            17 -> {
                val composer = p1 as x0.m_2
                @Suppress("UNUSED_VARIABLE")
                val changed = (p2 as Number).toInt()
                ClassSessionHelpers.MemberList(
                    firstCapture as List<*>,
                    secondCapture as Collection<*>,
                    composer,
                    x0.d_2.a0(1),
                )
            }
            4 -> {
                val composer = p1 as x0.m_2
                val changed = (p2 as Number).toInt()
                val holder = secondCapture as c0.h1_2
                if (changed and 0x0003 == 0x0002 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    // The state from dh.m_2.k0 is stored into holder.b.value before the content
                    // runs, so the content sees this run's value through the holder.
                    val state = dh.m_2.k0(composer)
                    holder.b.value = state
                    (firstCapture as f1.b_2).invoke(holder, composer, 0)
                }
            }
            2 -> {
                val composer = p1 as x0.m_2
                val changed1 = (p2 as Number).toInt()
                val contentFactory = firstCapture as c0.k0_2
                val cachedItem = secondCapture as c0.j0_2
                if (changed1 and 0x0003 == 0x0002 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    // The item provider is fetched from contentFactory.b on every run rather than
                    // stored in the cached item.
                    val itemProvider = contentFactory.b.invoke() as c0.m0_2
                    var index = cachedItem.c
                    val key = cachedItem.a
                    // the cached index is stale when the key moved; look it up again
                    if (index >= itemProvider.a() || itemProvider.c(index) != key) {
                        // The index is looked up again by key. For example, with a cached index of
                        // 5 and itemProvider.a() returning 3, the lookup runs. If it returns -1,
                        // the cached index stays 5 but active becomes false.
                        index = itemProvider.b(key)
                        if (index != -1) {
                            cachedItem.c = index
                        }
                    }
                    // The item is composed only when a valid index was found. Otherwise the result
                    // of h(active) is passed to o, as in kind 12.
                    val active = index != -1
                    val composerImpl = composer as x0.p
                    composerImpl.c0(active)
                    val activeChanged = composerImpl.h(active)
                    composerImpl.Z(-869707859)
                    if (active) {
                        composerImpl.Z(-2120139493)
                        // The item is emitted with the provider, contentFactory.a, the resolved
                        // index and the key taken from the cached item.
                        c0.h0_2.d(itemProvider, contentFactory.a, index, cachedItem.a, composerImpl, 0)
                        composerImpl.r(false)
                    } else {
                        composerImpl.o(activeChanged)
                    }
                    composerImpl.r(false)
                    composerImpl.x()
                    // The effect object ai.j1_2 of kind 4 is rebuilt only when i reports a change
                    // in the cached item or the stored value is the marker. It is keyed by the
                    // item key in x0.d_2.d.
                    val itemChanged = composerImpl.i(cachedItem)
                    var disposeEffect = composerImpl.P()
                    if (itemChanged || disposeEffect === x0.l_2.a) {
                        disposeEffect = ai.j1_2(4, cachedItem)
                        composerImpl.j0(disposeEffect)
                    }
                    x0.d_2.d(key, disposeEffect as (Any?) -> Any?, composerImpl)
                }
            }
            13 -> {
                val composer = p1 as x0.m_2
                @Suppress("UNUSED_VARIABLE")
                val changed = (p2 as Number).toInt()
                ga.e_2.i(
                    firstCapture as AdDto,
                    secondCapture as j1.p,
                    composer,
                    x0.d_2.a0(9),
                )
            }
            23 -> {
                val composer = p1 as x0.m_2
                val changed = (p2 as Number).toInt()
                if (changed and 0x000b == 0x0002 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    // This kind builds a row node by hand, with item spacing and alignment
                    // j1.b_2.k. It uses the same d0, m or m0, W and r(true) order as kind 15, with
                    // both buttons emitted inside.
                    val arrangement = a0.j.g(AppSpacing.itemSpacing)
                    val actions = firstCapture as CircleSettingsActions
                    val request = secondCapture as ManageRequestItem
                    val measurePolicy = a0.t1_2.b(arrangement, j1.b_2.k, composer, 0)
                    val composerImpl = composer as x0.p
                    val compositeKeyHash = composerImpl.P
                    val localMap = composerImpl.n()
                    val materialized = j1.a_2.c(j1.m_2.b, composer)
                    val factory = i2.j.b
                    composerImpl.d0()
                    if (composerImpl.O) {
                        composerImpl.m(factory)
                    } else {
                        composerImpl.m0()
                    }
                    x0.d_2.W(measurePolicy, i2.j.g, composer)
                    x0.d_2.W(localMap, i2.j.f, composer)
                    val setKeyHash = i2.j.j
                    if (composerImpl.O || composerImpl.P() != compositeKeyHash) {
                        of.a_2.u(compositeKeyHash, composerImpl, compositeKeyHash, setKeyHash)
                    }
                    x0.d_2.W(materialized, i2.j.d, composer)
                    composerImpl.Z(122149478)
                    // Each button gets its own Z key and its own remembered ManageRequestAction.
                    // Both are checked against the same actions and request with the
                    // non-short-circuit or.
                    val rejectChanged = composerImpl.g(actions) or composerImpl.g(request)
                    var rememberedReject = composerImpl.P()
                    if (rejectChanged || rememberedReject === x0.l_2.a) {
                        // The first button's handler is created with 0 as its third argument and
                        // uses the tonal variant.
                        rememberedReject = ManageRequestAction(actions, request, 0)
                        composerImpl.j0(rememberedReject)
                    }
                    val onReject = rememberedReject as () -> Unit
                    composerImpl.r(false)
                    ComposeHelpers.AppButton(
                        "拒绝",
                        onReject, null, ButtonVariant.Tonal, ButtonSize.S,
                        false, false, null, false, false, false,
                        composer, 27654, 4068,
                    )
                    composerImpl.Z(122158407)
                    val acceptChanged = composerImpl.g(actions) or composerImpl.g(request)
                    var rememberedAccept = composerImpl.P()
                    if (acceptChanged || rememberedAccept === x0.l_2.a) {
                        // The second button's handler uses 1 as its third argument and the
                        // secondary variant. Both buttons are small.
                        rememberedAccept = ManageRequestAction(actions, request, 1)
                        composerImpl.j0(rememberedAccept)
                    }
                    val onAccept = rememberedAccept as () -> Unit
                    composerImpl.r(false)
                    ComposeHelpers.AppButton(
                        "同意",
                        onAccept, null, ButtonVariant.Secondary, ButtonSize.S,
                        false, false, null, false, false, false,
                        composer, 27654, 4068,
                    )
                    // This r(true) ends the row node opened by d0, after both buttons have been
                    // emitted.
                    composerImpl.r(true)
                }
            }
            9 -> {
                // This kind is not composable: p1 is a TrainingPlan and p2 a set of day values.
                // firstCapture must be the list view model and secondCapture a state holder.
                val plan = p1 as TrainingPlan
                val selectedDays = p2 as Set<*>
                val model = firstCapture as TrainingPlanListViewModel
                val id = plan.id
                val completedDays = plan.completedDays
                // Zero and negative days are dropped. For example, {0, 2, 5} leaves [2, 5] in the
                // set's iteration order before the jg.n_2.E0 call and the conversion to strings.
                val positiveDays = selectedDays.filter { day -> (day as Number).toInt() > 0 }
                val dayEntries = (jg.n_2.E0(positiveDays) as Iterable<*>).map { day -> (day as Number).toInt().toString() }
                // keep existing entries that are not plain day numbers
                val otherEntries = completedDays.filter { entry -> eh.s_2.X(entry) == null }
                // The new progress passed to updateProgress combines the converted day strings
                // with the retained entries through jg.n_2.y0. After the update, secondCapture's
                // value is set to null.
                model.updateProgress(id, jg.n_2.y0(dayEntries, jg.n_2.h0(otherEntries) as Iterable<*>))
                (secondCapture as x0.u0_2<Any?>).value = null
            }
            11 -> {
                val composer = p1 as x0.m_2
                @Suppress("UNUSED_VARIABLE")
                val changed = (p2 as Number).toInt()
                ScreenHelpers.MatchDetailScreen(
                    firstCapture as MatchDetail,
                    secondCapture as () -> Unit,
                    composer,
                    x0.d_2.a0(9),
                )
            }
            5 -> {
                val cell = p1 as x0.m_2
                @Suppress("UNUSED_VARIABLE")
                val changed = (p2 as Number).toInt()
                com.google.android.gms.internal.cast.n_2.c(
                    firstCapture as j1.p,
                    secondCapture as UserBlockListViewModel,
                    cell,
                    x0.d_2.a0(1),
                )
            }
            24 -> {
                val composer = p1 as x0.m_2
                @Suppress("UNUSED_VARIABLE")
                val changed = (p2 as Number).toInt()
                CircleSettingsScreen.CircleSettings(
                    firstCapture as CircleSettingsViewModel,
                    secondCapture as NavigationAction,
                    composer,
                    x0.d_2.a0(1),
                )
            }
            26 -> {
                val composer = p1 as x0.m_2
                @Suppress("UNUSED_VARIABLE")
                val changed = (p2 as Number).toInt()
                ScreenHelpers.CoachSeriesDetailScreen(
                    firstCapture as CoachSeriesDetailNav,
                    secondCapture as CoachSeriesDetailViewModel,
                    composer,
                    x0.d_2.a0(1),
                )
            }
            else -> {
                // Every kind outside 0 through 28 lands here. So a misnumbered kind does not fail
                // on the kind itself, but at the String and CoachScreenNav casts.
                val composer = p1 as x0.m_2
                @Suppress("UNUSED_VARIABLE")
                val changed = (p2 as Number).toInt()
                dh.m_2.d(
                    firstCapture as String,
                    secondCapture as CoachScreenNav,
                    composer,
                    x0.d_2.a0(1),
                )
            }
        }
        // Every branch except kinds 1, 3 and 7 ends here, so callers get Unit from them.
        return Unit
    }
}
