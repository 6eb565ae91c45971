package app.action

import android.graphics.Bitmap
import android.view.FocusFinder
import android.view.KeyCharacterMap
import android.view.View
import android.view.ViewGroup
import com.cyrovia.app.data.repository.WeChatShareRepository
import com.cyrovia.app.feature.auth.LoginViewModel
import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import com.cyrovia.app.feature.report.ReportViewModel
import com.cyrovia.app.feature.settings.SettingsViewModel
import com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel
import com.cyrovia.app.ui.detail.MatchDetailViewModel
import com.cyrovia.app.ui.follow.FollowListViewModel
import app.feedback.NotificationPreferenceState
import app.match.ui.BarAction
import app.match.ui.GuideAction
import app.match.ui.MoreAction
import app.match.ui.TextEditCallback
import app.match.ui.VenueForm
import app.circles.ui.ManageRequestItem
import app.circles.ui.CircleSettingsTab
import app.follow2.FollowListType
import app.coroutines.ErrorHandler
import ig.d0_2

/**
 * Function reference to a one-argument callback; [switchId] selects which target is invoked.
 */
class ActionDispatcher(
    arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int,
    val switchId: Int,
) : kotlin.jvm.internal.o_2(
    arity, flags, owner, receiver, name, signature,
), vg.c_2 {
    /**
     * Each branch casts receiver and p1 to the types its target expects, so a wrong switchId fails
     * with ClassCastException. Any id above 28 runs the selectTab branch.
     */
    override fun invoke(p1: Any?): Any? = when (switchId) {
        0 -> {
            (receiver as ReportViewModel).selectType(p1 as String)
            // Branches that call a method with no useful result return d0_2.a, so invoke always
            // yields a value.
            d0_2.a
        }
        1 -> {
            (receiver as ReportViewModel).setDescription(p1 as String)
            d0_2.a
        }
        2 -> {
            (receiver as SettingsViewModel).updateNotificationPreferences(p1 as NotificationPreferenceState)
            d0_2.a
        }
        3 -> {
            (receiver as SettingsViewModel).setGpsAutoLocate(p1 as Boolean)
            d0_2.a
        }
        // Branches 4, 5 and 12 return the callee's result directly instead of d0_2.a.
        4 -> (receiver as WeChatShareRepository).createThumbnail(p1 as Bitmap)
        // The same two fixed arguments are passed on every call through this branch.
        5 -> (receiver as WeChatShareRepository).compressJpeg(p1 as Bitmap, 32768, 150)
        6 -> {
            (receiver as TrainingPlanCenterViewModel).toggleTrainingDayCompletion((p1 as Number).toInt())
            d0_2.a
        }
        7 -> {
            (receiver as MatchDetailViewModel).onBarAction(p1 as BarAction)
            d0_2.a
        }
        8 -> {
            (receiver as MatchDetailViewModel).onGuideAction(p1 as GuideAction)
            d0_2.a
        }
        9 -> {
            (receiver as MatchDetailViewModel).onMoreAction(p1 as MoreAction)
            d0_2.a
        }
        10 -> {
            (receiver as MatchDetailViewModel).cancelMatch(p1 as String)
            d0_2.a
        }
        11 -> {
            (receiver as MatchDetailViewModel).confirmVenue(p1 as VenueForm)
            d0_2.a
        }
        12 -> (receiver as MatchDetailViewModel).locate(p1 as mg.d_2)
        13 -> {
            (receiver as MatchDetailViewModel).openSimilarMatch(p1 as String)
            d0_2.a
        }
        14 -> {
            (receiver as FollowListViewModel).onTabSelected(p1 as FollowListType)
            d0_2.a
        }
        15 -> {
            val direction = (p1 as o1.b_2).a
            val holder = receiver as g3.l_2
            val view = g3.i_2.c(holder)
            // If the view or one of its descendants already holds focus, nothing moves and
            // o1.n_2.b is returned.
            if (!view.isFocused && !view.hasFocus()) {
                val focusOwner = (i2.f_2.w(holder) as j2.t_2).focusOwner
                val hostView = i2.f_2.w(holder) as View
                if (o1.d_2.D(view, o1.d_2.I(direction), g3.i_2.b(focusOwner, hostView, view))) o1.n_2.b else o1.n_2.c
            } else {
                o1.n_2.b
            }
        }
        16 -> {
            val direction = (p1 as o1.b_2).a
            val holder = receiver as g3.l_2
            val view = g3.i_2.c(holder)
            // Without focus inside the view there is nothing to move, so o1.n_2.b is returned at
            // once.
            if (!view.hasFocus()) {
                o1.n_2.b
            } else {
                val focusOwner = (i2.f_2.w(holder) as j2.t_2).focusOwner
                val hostView = i2.f_2.w(holder) as View
                // A plain View has no children to search, so focus returns to the host. check
                // throws IllegalStateException if the host refuses it.
                if (view !is ViewGroup) {
                    check(hostView.requestFocus()) { "host view did not take focus" }
                    o1.n_2.b
                } else {
                    val rect = g3.i_2.b(focusOwner, hostView, view)
                    // Falls back to 130 (View.FOCUS_DOWN) when the direction has no Android equivalent
                    val focusDirection = o1.d_2.I(direction) ?: 130
                    val finder = FocusFinder.getInstance()
                    // The search starts from holder.o when it is set. Otherwise it starts from the
                    // view's rect.
                    val focusedChild = holder.o
                    val next = if (focusedChild != null) {
                        finder.findNextFocus(hostView as ViewGroup, focusedChild, focusDirection)
                    } else {
                        finder.findNextFocusFromRect(hostView as ViewGroup, rect, focusDirection)
                    }
                    // A candidate is used only when g3.i_2.a(view, next) holds. Otherwise focus
                    // falls back to the host, as in the non-ViewGroup case.
                    if (next != null && g3.i_2.a(view, next)) {
                        next.requestFocus(focusDirection, rect)
                        o1.n_2.c
                    } else {
                        check(hostView.requestFocus()) { "host view did not take focus" }
                        o1.n_2.b
                    }
                }
            }
        }
        17 -> {
            (receiver as ErrorHandler).handleError(p1 as Throwable?)
            d0_2.a
        }
        18 -> {
            (receiver as LoginViewModel).onPhoneChanged((p1 as String))
            d0_2.a
        }
        19 -> {
            (receiver as LoginViewModel).onCodeChanged(p1 as String)
            d0_2.a
        }
        20 -> {
            (receiver as LoginViewModel).onPrivacyAgreementChanged(p1 as Boolean)
            d0_2.a
        }
        21 -> {
            val event = (p1 as a2.b_2).a
            val keyInput = receiver as i0.t0_2
            val preparedSelectionState = keyInput.f
            val editable = keyInput.d
            var consumed = true
            // Typed character, combined with a pending dead key when there is one
            val commit = if (event.action == 0 && !Character.isISOControl(event.unicodeChar)) {
                val deadKeys = keyInput.i
                val unicodeChar = event.unicodeChar
                // KeyEvent sets the high bit for a dead key. Its accent is stored with that bit
                // masked off and nothing is committed yet. For example, 0x80000041 is stored as
                // 0x41.
                val codePoint: Int? = if ((0x80000000.toInt() and unicodeChar) != 0) {
                    deadKeys.a = unicodeChar and 0x7fffffff
                    null
                } else {
                    val pendingDeadChar = deadKeys.a
                    // A pending dead key is consumed by the next character. getDeadChar returns 0
                    // when the pair does not combine, and then the plain character is used.
                    if (pendingDeadChar != null) {
                        deadKeys.a = null
                        val deadChar = KeyCharacterMap.getDeadChar(pendingDeadChar, unicodeChar)
                        if (deadChar == 0) unicodeChar else deadChar
                    } else {
                        unicodeChar
                    }
                }
                if (codePoint != null) x2.a_2(StringBuilder().appendCodePoint(codePoint).toString(), 1) else null
            } else {
                null
            }
            if (commit != null) {
                // On a read-only field the character is dropped and the event is reported as not
                // consumed.
                if (editable) {
                    keyInput.a(bj.e_2.v(commit))
                    preparedSelectionState.a = null
                } else {
                    consumed = false
                }
            } else if (a2.c_2.y(event) == 2) {
                val command = keyInput.j.a(event)
                // Command 0 means the key maps to no command, so the event is not consumed.
                if (command != 0) {
                    // Commands in the first group also run when the field is not editable
                    val editsText = when (command) {
                        in 1..17, in 26..43 -> false
                        in 18..25, in 44..48 -> true
                        else -> throw NullPointerException()
                    }
                    if (!editsText || editable) {
                        // consumedRef starts true, and the callback may clear it. Its final value
                        // becomes the result.
                        val consumedRef = kotlin.jvm.internal.a0_2()
                        consumedRef.b = true
                        val action = TextEditCallback(command, keyInput, consumedRef)
                        val value = keyInput.c
                        val selection = m0.z_2(value, keyInput.g, keyInput.a.d(), preparedSelectionState)
                        action.invoke(selection)
                        // keyInput.k is invoked only when the selection or text differs from the
                        // current value, so an unchanged edit sends no update.
                        if (!r2.g0_2.a(selection.f, value.b) || selection.g != value.a) {
                            keyInput.k.invoke(x2.v_2.a(value, selection.g, selection.f, 4))
                        }
                        // This runs whether or not the value changed.
                        keyInput.h?.e = true
                        consumed = consumedRef.b
                    } else {
                        consumed = false
                    }
                } else {
                    consumed = false
                }
            } else {
                consumed = false
            }
            consumed
        }
        22 -> {
            val listener = p1 as vg.a_2
            val listeners = (receiver as j2.t_2).F0
            // A listener is added only once, so registering it twice does not make it fire twice.
            if (!listeners.j(listener)) {
                listeners.b(listener)
            }
            d0_2.a
        }
        23 -> {
            val direction = (p1 as o1.b_2).a
            val composeView = receiver as j2.t_2
            // Directions 7 and 8 are never searched and always return false.
            if (direction != 7 && direction != 8) {
                // Any other direction without an Android equivalent throws IllegalStateException.
                val androidDirection = o1.d_2.I(direction) ?: throw IllegalStateException("Invalid focus direction")
                val bounds = composeView.v()
                val rect = if (bounds != null) q1.r_2.y(bounds) else null
                val finder = FocusFinder.getInstance()
                // Without bounds, the search starts from the currently focused child instead of a
                // rect.
                val next = if (rect == null) {
                    finder.findNextFocus(composeView, composeView.findFocus(), androidDirection)
                } else {
                    finder.findNextFocusFromRect(composeView, rect, androidDirection)
                }
                if (next != null) o1.d_2.D(next, androidDirection, rect) else false
            } else {
                false
            }
        }
        24 -> {
            (receiver as CircleSettingsViewModel).updateJoinPolicy(p1 as String)
            d0_2.a
        }
        25 -> {
            (receiver as CircleSettingsViewModel).kick(p1 as String)
            d0_2.a
        }
        26 -> {
            (receiver as CircleSettingsViewModel).blacklist(p1 as String)
            d0_2.a
        }
        27 -> {
            (receiver as CircleSettingsViewModel).approve(p1 as ManageRequestItem)
            d0_2.a
        }
        28 -> {
            (receiver as CircleSettingsViewModel).reject(p1 as ManageRequestItem)
            d0_2.a
        }
        else -> {
            (receiver as CircleSettingsViewModel).selectTab(p1 as CircleSettingsTab)
            d0_2.a
        }
    }
}
