/*
 * Holds five captured values in untyped slots and, when invoked with no arguments, reinterprets
 * them according to switchId. Depending on the id, it submits a report, reverts or resets coach
 * state, creates a post, checks permissions before locating the user, seeds a chat's match
 * context, or records and launches a pending request. The specialised constructors fix switchId to
 * 1, 5 or 6, and every other id uses the generic constructor. invoke always ends by returning
 * d0_2.a.
 */
package app.action

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel
import com.cyrovia.app.feature.feed.CreatePostViewModel
import com.cyrovia.app.feature.matchmap.MatchMapViewModel
import com.cyrovia.app.feature.messages.ChatViewModel
import com.cyrovia.app.feature.report.ReportViewModel
import app.coach.LessonLedgerEntry
import app.navigation3.RouteArgLambda
import app.chat.ui2.ChatUiState
import app.coach.ui2.RevertOutcome
import app.coach.ui2.StateResetAction
import app.request.PendingRequest
import ig.d0_2

/**
 * Deferred callback whose captured values are interpreted according to [switchId].
 */
class DeferredAction : kotlin.jvm.internal.s_2, vg.a_2 {
    val switchId: Int
    val target: Any?
    val dependency: Any?
    val state: Any?
    val argument: Any?
    val extra: Any?

    constructor(host: h3.v_2, callback: vg.a_2, options: h3.z_2, tag: String, direction: d3.k_2) : super(0) {
        switchId = 1
        target = host
        dependency = callback
        state = options
        argument = tag
        extra = direction
    }

    /**
     * Parameter order here is target, argument, dependency, state, extra rather than the field
     * order, so callers must pass argument second.
     */
    constructor(target: Any?, argument: Any?, dependency: Any?, state: Any?, extra: Any?, switchId: Int) : super(0) {
        this.switchId = switchId
        this.target = target
        this.argument = argument
        this.dependency = dependency
        this.state = state
        this.extra = extra
    }

    /**
     * matchId lands in argument and matchTitle in dependency, so invoke passes the id first and
     * the title second to setMatchContext.
     */
    constructor(matchId: String?, matchTitle: String?, viewModel: ChatViewModel, chatState: MutableState<ChatUiState>, shownState: MutableState<Boolean>) : super(0) {
        switchId = 5
        argument = matchId
        dependency = matchTitle
        target = viewModel
        state = chatState
        extra = shownState
    }

    /**
     * For id 6, invoke clears clearedState, stores request in pendingState, then calls launcher.a
     * with input, so the request is recorded before the launch begins.
     */
    constructor(request: PendingRequest, launcher: d.i_2, input: String, clearedState: MutableState<Any?>, pendingState: MutableState<PendingRequest?>) : super(0) {
        switchId = 6
        target = request
        dependency = launcher
        argument = input
        state = clearedState
        extra = pendingState
    }

    override operator fun invoke(): Any? {
        when (switchId) {
            0 -> (target as ReportViewModel).submitReport(argument as String, dependency as String, state as String, extra as String)
            1 -> (target as h3.v_2).j(dependency as vg.a_2, state as h3.z_2, argument as String, extra as d3.k_2)
            2 -> { val flag = extra as MutableState<Any?>
                val outcome = target as RevertOutcome?
                if (outcome != null) {
                    outcome.route?.let { (argument as RouteArgLambda).invoke(it) }; flag.value = null
                } else (dependency as CoachStudentDetailViewModel).revert((state as LessonLedgerEntry).id, StateResetAction(flag, 19)) }
            // The four states are read when invoke runs, not when the action is built, so later
            // edits to the form are included.
            3 -> (target as CreatePostViewModel).createPost((argument as MutableState<String>).value, (dependency as MutableState<List<String>>).value, (state as MutableState<Uri?>).value, (extra as MutableState<String>).value)
            4 -> { val granted = state as MutableState<Boolean>
                val context = target as Context
                // Any one string that makes r0.c_2.l return 0 sets granted. With two entries where
                // only the second returns 0, the result is still true, and an empty array gives
                // false.
                granted.value = (argument as Array<String>).any { r0.c_2.l(context, it) == 0 }
                if (granted.value) (dependency as MatchMapViewModel).locateUser() else (extra as MutableState<Boolean>).value = true }
            5 -> { val ctx1 = dependency as String?; val ctx2 = argument as String?
                val state2 = state as MutableState<ChatUiState>
                // The context is set only while no messages exist and at least one of id or title
                // is non-null with eh.t_2.e0 false for it; extra becomes true either way.
                if (state2.value.messages.isEmpty() && (ctx2 != null && !eh.t_2.e0(ctx2) || ctx1 != null && !eh.t_2.e0(ctx1))) {
                    (target as ChatViewModel).setMatchContext(ctx2, ctx1)
                }; (extra as MutableState<Boolean>).value = true }
            else -> { (state as MutableState<Any?>).value = null; (extra as MutableState<PendingRequest?>).value = target as PendingRequest; (dependency as d.i_2).a(argument as String) }
        }
        return d0_2.a
    }
}
