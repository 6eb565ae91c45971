/*
 * Runs one of thirty bodies for the two-argument invoke of one callable class, chosen by switchId,
 * and each body reads the single captured dispatchResult. The constructors only set these two
 * fields. Three overloads fix the branch (6, 23 or 28) from the type of the captured value, and
 * one overload takes the branch from its third argument. invoke casts dispatchResult and both
 * arguments to the types its branch needs without checking them, so pairing a branch with the
 * wrong captured value fails with a ClassCastException when invoke runs. Most branches draw UI and
 * return Unit, while branches such as 4, 6, 7, 15 and 18 return computed values.
 */
package app.dispatch

import android.content.Context
import app.coach.CoachFeedback
import app.coach.CoachStudentBrief
import app.coach.LessonLedgerEntry
import app.coach.feedback.CoachFeedbackAction
import app.feed2.CreatePostPane
import app.feed2.CreatePostScreen
import app.feed2.FeedSearchActions
import app.lessons.CreateChatAction
import app.lessons.TotalConsume
import app.media.ImageFileViewer
import app.navigation.NavCallback
import app.navigation.effects.NavigateToFeedEffect
import app.navigation3.RouteNoArgLambda
import app.startup.StartupChecklistCard
import app.theme.ThemeKeys
import app.theme.values.TmColors
import app.theme.TmTextStyle
import app.ui.callbacks.CallbackLambda
import app.ui.common.UiUtils
import app.ui.components.EmptyStateViews
import app.ui.components.UiHelpers2
import app.ui.support.MiscHelpers
import com.cyrovia.app.MainActivity
import com.cyrovia.app.data.repository.FeedbackStatus
import com.cyrovia.app.feature.feed.CreatePostViewModel
import java.util.ArrayList
import kotlin.jvm.internal.Lambda

/*
 * Shared body of several two-argument lambdas; `switchId` picks the branch and
 * `dispatchResult` holds the single captured value.
 */
@Suppress("UNCHECKED_CAST")
class LambdaDispatcher : Lambda<Any?>, Function2<Any?, Any?, Any?> {
    /**
     * invoke reads this to pick a body: values 0 through 28 each have their own branch, and any
     * other value goes to the last branch, which expects a FeedbackStatus.
     */
    val switchId: Int
    /**
     * The one captured value. Its expected type depends on switchId.
     */
    val dispatchResult: Any?

    constructor(switchId: Int, dispatchResult: Any?) : super(2) {
        this.switchId = switchId
        this.dispatchResult = dispatchResult
    }

    /**
     * Kotlin chooses this overload over the (Int, Any?) one whenever the second argument is
     * statically a Function0. It always selects branch 23, which hands the function to
     * UiUtils.ActionButton.
     */
    constructor(switchId: Int, dispatchResult: Function0<*>) : super(2) {
        this.switchId = 23
        this.dispatchResult = dispatchResult
    }

    /**
     * Always selects branch 28, which passes the context to StartupChecklistCard.
     */
    constructor(context: Context, switchId: Int) : super(2) {
        this.switchId = 28
        this.dispatchResult = context
    }

    constructor(dispatchResult: Any?, switchId: Int, dispatchId: Int) : super(2) {
        this.switchId = dispatchId
        this.dispatchResult = dispatchResult
    }

    /**
     * Always selects branch 6, which calls this function and checks the items it returns.
     */
    constructor(dispatchResult: Function2<*, *, *>) : super(2) {
        this.switchId = 6
        this.dispatchResult = dispatchResult
    }

    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        return when (this.switchId) {
            0 -> (dispatchResult as j1.e_2).a(0, arg1 as Int, arg2 as d3.k_2)
            1 -> {
                // Converts arg1's a field to Int and passes it through the captured object's a.
                // The result then goes through xe.v_2.g with 0 and is wrapped in d3.h_2. arg2 is
                // not read.
                val g = xe.v_2.g(0, (dispatchResult as j1.f_2).a(0, (arg1 as d3.j).a.toInt()))
                d3.h_2(g)
            }
            2 -> d3.h_2((dispatchResult as j1.g_2).a(0L, (arg1 as d3.j).a, arg2 as d3.k_2))
            3 -> {
                val holder = dispatchResult as e0.a0_2
                val placeIdx = holder.i(arg2 as Int)
                holder.r.i(placeIdx)
                Unit
            }
            4 -> {
                val mdChars = dispatchResult as CharArray
                val text = arg1 as CharSequence
                val startIndex = arg2 as Int

                // Searches case-sensitively from startIndex for the first character that is in
                // mdChars. It returns (index, 1), or null if no such character follows. For text
                // "a*b" with '*' in mdChars and startIndex 0, the result is Pair(1, 1).
                text.indexOfAny(mdChars, startIndex, false).let { if (it >= 0) Pair(it, 1) else null }
            }
            5 -> {
                val it = arg1 as x0.m_2
                val changed = arg2 as Int
                // The card is drawn unless changed masked with 0xb equals 2 and G() returns true;
                // in that case only T() is called. For changed = 3 the mask gives 3, so the card
                // is drawn without calling G().
                if ((changed and 0xb) != 2 || !(it as x0.p).G()) {
                    StartupChecklistCard(dispatchResult as MainActivity, it, 56)
                } else {
                    (it as x0.p).T()
                }
                Unit
            }
            6 -> {
                val scope = arg1 as g1.b_2
                // The captured function builds the list. Each non-null item is then passed to b()
                // of the scope's c, and a false answer throws before anything is returned. When c
                // is null, no item is checked.
                val data = (dispatchResult as Function2<Any?, Any?, List<*>>).invoke(scope, arg2)
                for (item in data) {
                    if (item != null) {
                        val registry = scope.c
                        if (registry != null && !registry.b(item)) {
                            throw IllegalArgumentException("item can't be saved")
                        }
                    }
                }
                // An empty list becomes null. Any other list is copied into a new ArrayList.
                if (data.isEmpty()) null else ArrayList<Any?>(data)
            }
            7 -> {
                val it = arg1 as g1.b_2
                val snapshotState = arg2 as x0.u0_2<*>
                if (snapshotState !is h1.p<*>) {
                    throw IllegalArgumentException("If you use a custom MutableState implementation you have to write a custom Saver and pass it as a saver param to rememberSaveable()")
                }
                val data = (dispatchResult as g1.m_2<Any?, Any?>).o(it, snapshotState.value)
                // A null result from o() gives null. Any other result is combined with the state's
                // c() through x0.d_2.N.
                if (data == null) null else x0.d_2.N(data, snapshotState.c() as x0.y1_2<Any?>)
            }
            8 -> {
                val elements = arg1 as Set<*>
                val holder = dispatchResult as h1.w_2
                val current = holder.b
                while (true) {
                    val previous = current.get()
                    // Merges pending notifications into one stored value. An empty slot takes this
                    // set, a single stored set becomes a two-element list, and a stored list gets
                    // this set appended. After sets A, then B, then C arrive, the stored value is
                    // [A, B, C].
                    val result: Any? = when (previous) {
                        null -> elements
                        is Set<*> -> listOf(previous, elements)
                        is List<*> -> (previous as Collection<Any?>) + listOf(elements)
                        else -> x0.d_2.z("Unexpected notification")
                    }
                    // Retry the swap while the stored value is still the one the result was built from
                    do {
                        if (current.compareAndSet(previous, result)) {
                            // After a successful swap, holder.a is called with a new ai.d1_2(17,
                            // holder), but only when h1.w_2.a(holder) returns true.
                            if (h1.w_2.a(holder)) {
                                (holder.a as Function1<Any?, Any?>).invoke(ai.d1_2(17, holder))
                            }
                            return Unit
                        }
                    } while (current.get() === previous)
                }
            }
            9 -> {
                (dispatchResult as h3.p).a(arg1 as x0.m_2, x0.d_2.a0(1))
                Unit
            }
            10 -> {
                (dispatchResult as h3.v_2).a(arg1 as x0.m_2, x0.d_2.a0(1))
                Unit
            }
            11 -> {
                val navigateToFeed = dispatchResult as NavCallback
                NavigateToFeedEffect(navigateToFeed, arg1 as x0.m_2, x0.d_2.a0(1))
                Unit
            }
            12 -> {
                i0.g0_2.e(dispatchResult as m0.c0_2, arg1 as x0.m_2, x0.d_2.a0(1))
                Unit
            }
            13 -> {
                (dispatchResult as i0.q0).d((arg2 as p1.c_2).a)
                Unit
            }
            14 -> {
                val canvas = arg1 as q1.t_2
                val layer = arg2 as t1.b_2
                val outerInfo = dispatchResult as i2.b1_2
                // When F() on outerInfo.m is true, the snapshot observer runs a b0.o_2 built from
                // outerInfo, canvas and layer, and F is cleared. Otherwise the only effect is that
                // F is set to true.
                if (outerInfo.m.F()) {
                    val snapshotObserver = (i2.h0_2.a(outerInfo.m) as j2.t_2).snapshotObserver
                    snapshotObserver.a(outerInfo, i2.e_2.e, b0.o_2(outerInfo, canvas, layer, 9))
                    outerInfo.F = false
                } else {
                    outerInfo.F = true
                }
                Unit
            }
            15 -> {
                val inner = arg1 as j1.p
                val factory = arg2 as j1.n_2
                val composer = dispatchResult as x0.m_2
                // A j1.j factory is expanded by invoking its b with j1.m_2.b, the composer and 0,
                // then passing the result through j1.a_2.b. Any other j1.n_2 is used as it is.
                // Either way, the result is chained onto inner with then.
                val result = if (factory is j1.j)
                    j1.a_2.b(
                        (factory.b as Function3<Any?, Any?, Any?, Any?>).invoke(j1.m_2.b, composer, 0) as j1.p,
                        composer
                    )
                else factory
                inner.then(result)
            }
            16 -> {
                val it = arg1 as x0.m_2
                // This is the same gate as branch 5 but with mask 3. arg2 = 2 calls G(), while
                // arg2 = 0 or 1 draws without calling it.
                if (((arg2 as Int) and 3) != 2 || !(it as x0.p).G()) {
                    (dispatchResult as j2.a_2).a(it, 0)
                } else {
                    (it as x0.p).T()
                }
                Unit
            }
            17 -> {
                (dispatchResult as j2.j1_2).a(arg1 as x0.m_2, x0.d_2.a0(1))
                Unit
            }
            18 -> {
                val index = arg1 as Int
                val element = arg2 as mg.g_2
                val key = element.key
                // result is whatever the captured object's c returns for the element's key.
                val result = (dispatchResult as kh.p).c[key]
                // For the gh.h1_2.b key, the element is walked up its parent chain while it is an
                // lh.q_2, stopping at result. Ending anywhere other than result throws. The count
                // then grows by one only when result is not null.
                if (key === gh.h1_2.b) {
                    result as gh.i1_2?
                    var c = element as gh.i1_2?
                    while (c != null && c !== result && c is lh.q_2) {
                        c = c.parent
                    }
                    if (c !== result) {
                        throw IllegalStateException(
                            "Flow invariant is violated:\n"
                                    + "\t\tEmission from another coroutine is detected.\n"
                                    + "\t\tChild of $c, expected child of $result.\n"
                                    + "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n"
                                    + "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                        )
                    }
                    if (result != null) index + 1 else index
                } else if (element !== result) {
                    Int.MIN_VALUE
                } else {
                    index + 1
                }
            }
            19 -> {
                ImageFileViewer(dispatchResult as RouteNoArgLambda, arg1 as x0.m_2, x0.d_2.a0(1))
                Unit
            }
            20 -> {
                val information = dispatchResult as CoachStudentBrief
                val composer = arg1 as x0.m_2
                val every = arg2 as Int
                if ((every and 0xb) != 2 || !(composer as x0.p).G()) {
                    UiHelpers2.StudentRow(information.displayName, information.avatar, null, information.balance, information.billing, false, information.status, null, null, null, false, composer, 0, 4004)
                } else {
                    (composer as x0.p).T()
                }
                Unit
            }
            21 -> {
                val entry = dispatchResult as LessonLedgerEntry
                val composer = arg1 as x0.m_2
                val dt = arg2 as Int
                if ((dt and 0xb) != 2 || !(composer as x0.p).G()) {
                    // The statuses "attend" and "no_show" format settledAmount. Any other status,
                    // such as "cancel", formats plannedAmount.
                    val safeName = entry.status
                    UiHelpers2.LedgerRow(TotalConsume.format(if (safeName in listOf("attend", "no_show")) entry.settledAmount else entry.plannedAmount), safeName, entry.title, null, entry.subtitle, entry.timeLabel, entry.remark, composer, 0)
                } else {
                    (composer as x0.p).T()
                }
                Unit
            }
            22 -> {
                val feedbackData = dispatchResult as CoachFeedback
                val composer = arg1 as x0.m_2
                val every = x0.d_2.a0(1)
                CoachFeedbackAction.Content(feedbackData, composer, every)
                Unit
            }
            23 -> {
                UiUtils.ActionButton(dispatchResult as () -> Unit, arg1 as x0.m_2, x0.d_2.a0(1))
                Unit
            }
            24 -> {
                val composer = arg1 as x0.m_2
                // The mask 11 is the same value as the 0xb used elsewhere. Infix and binds tighter
                // than !=, so this reads as (arg2 and 11) != 2.
                if ((arg2 as Int) and 11 != 2 || !(composer as x0.p).G()) {
                    EmptyStateViews.EmptyState(
                        "还没有课程",
                        null,
                        "新建一门每周固定时间的课，学员每周自动在名单里",
                        UiUtils.emptyStateIcon(),
                        "新建课程",
                        (dispatchResult as CreateChatAction).onCreate,
                        null,
                        null,
                        false,
                        false,
                        composer,
                        196998,
                        0,
                        3986
                    )
                } else {
                    (composer as x0.p).T()
                }
                Unit
            }
            25 -> {
                val composer = arg1 as x0.m_2
                // Uses the same gate as branch 24. The screen receives the state and actions of
                // the captured pane.
                if ((arg2 as Int) and 11 != 2 || !(composer as x0.p).G()) {
                    val pane = dispatchResult as CreatePostPane
                    CreatePostScreen.Content(pane.state, pane.actions, composer, 8)
                } else {
                    (composer as x0.p).T()
                }
                Unit
            }
            26 -> {
                // The progress is arg1 divided by arg2 as floats, and a non-positive total gives 0
                // instead of dividing. 250 of 1000 gives 0.25.
                val fraction = if (arg2 as Long > 0L) {
                    (arg1 as Long).toFloat() / arg2.toFloat()
                } else 0f
                (dispatchResult as CreatePostViewModel).updateVideoProgress(fraction)
                Unit
            }
            27 -> {
                val actions = dispatchResult as FeedSearchActions
                val composer = arg1 as x0.m_2
                val every = arg2 as Int
                // The gate is written in reverse here: T() is called and the icon is skipped only
                // when the mask gives 2 and G() is true.
                if ((every and 0xb) == 2 && (composer as x0.p).G()) {
                    (composer as x0.p).T()
                } else {
                    // The icon is built only on the first pass and kept in r0.c_2.a_4. Every later
                    // call of this branch reuses it without rebuilding the path.
                    var cached: w1.f_2? = r0.c_2.a_4
                    if (cached == null) {
                        val builder = w1.e_2(
                            "Rounded.Cancel",
                            24.0f,
                            24.0f,
                            24.0f,
                            24.0f,
                            0L,
                            0,
                            false,
                            96
                        )
                        val fill = q1.v0_2(q1.w_2.b)
                        val path = of.a_2.k(12.0f, 2.0f)
                        path.j(6.47f, 2.0f, 2.0f, 6.47f, 2.0f, 12.0f)
                        path.t(4.47f, 10.0f, 10.0f, 10.0f)
                        path.t(10.0f, -4.47f, 10.0f, -10.0f)
                        path.s(17.53f, 2.0f, 12.0f, 2.0f)
                        path.i()
                        path.q(16.3f, 16.3f)
                        path.k(-0.39f, 0.39f, -1.02f, 0.39f, -1.41f, 0.0f)
                        path.o(12.0f, 13.41f)
                        path.o(9.11f, 16.3f)
                        path.k(-0.39f, 0.39f, -1.02f, 0.39f, -1.41f, 0.0f)
                        path.k(-0.39f, -0.39f, -0.39f, -1.02f, 0.0f, -1.41f)
                        path.o(10.59f, 12.0f)
                        path.o(7.7f, 9.11f)
                        path.k(-0.39f, -0.39f, -0.39f, -1.02f, 0.0f, -1.41f)
                        path.k(0.39f, -0.39f, 1.02f, -0.39f, 1.41f, 0.0f)
                        path.o(12.0f, 10.59f)
                        path.p(2.89f, -2.89f)
                        path.k(0.39f, -0.39f, 1.02f, -0.39f, 1.41f, 0.0f)
                        path.k(0.39f, 0.39f, 0.39f, 1.02f, 0.0f, 1.41f)
                        path.o(13.41f, 12.0f)
                        path.p(2.89f, 2.89f)
                        path.k(0.38f, 0.38f, 0.38f, 1.02f, 0.0f, 1.41f)
                        path.i()
                        w1.e_2.a(builder, path.b, 0, fill)
                        cached = builder.b()
                        r0.c_2.a_4 = cached
                    }
                    val composerImpl = composer as x0.p
                    val tint = (composerImpl.l(ThemeKeys.colors) as TmColors).iconTint
                    val modifier = androidx.compose.foundation.layout.d_2.e(j1.m_2.b, 0.0f, TmTextStyle.iconPadding, 1)
                    // Z is called before the remembered callback and r(false) after it. A new
                    // CallbackLambda(13, actions) is created and stored with j0 only when
                    // g(actions) reports a change or P() returns the x0.l_2.a marker. Otherwise
                    // the earlier callback is reused.
                    composerImpl.Z(-1362381342)
                    val changed = composerImpl.g(actions)
                    var remembered = composerImpl.P()
                    if (changed || remembered === x0.l_2.a) {
                        remembered = CallbackLambda(13, actions)
                        composerImpl.j0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composerImpl.r(false)
                    UiHelpers2.IconAction(
                        cached,
                        "清空",
                        onClick,
                        modifier,
                        tint,
                        false,
                        composerImpl,
                        48,
                        32
                    )
                }
                Unit
            }
            28 -> {
                StartupChecklistCard(dispatchResult as Context, arg1 as x0.m_2, x0.d_2.a0(57))
                Unit
            }
            else -> {
                // Catches every switchId outside 0 through 28, so a captured value that is not a
                // FeedbackStatus fails the cast here.
                MiscHelpers.FeedbackStatusView(dispatchResult as FeedbackStatus, arg1 as x0.m_2, x0.d_2.a0(1))
                Unit
            }
        }
    }
}
