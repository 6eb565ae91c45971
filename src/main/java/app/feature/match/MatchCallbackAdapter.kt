/*
 * Routes one-argument UI callbacks to view-model setters, picking the target by a fixed integer
 * index. The receiver and the argument are both cast to the types that index expects. A mismatch
 * fails at once with ClassCastException instead of reaching the view model. Indexes 0 to 18 target
 * CreateMatchViewModel, 19 and 20 target MatchMapViewModel, and 21 and 22 target ChatViewModel.
 * Each setter's return value passes straight back to the caller.
 */
package app.feature.match

import app.home.ui.SkillLevel
import com.cyrovia.app.feature.match.CreateMatchViewModel
import com.cyrovia.app.feature.matchmap.MatchMapViewModel
import com.cyrovia.app.feature.messages.ChatViewModel
import com.cyrovia.app.model.MatchMapBounds
import java.time.LocalDate
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * callbackIndex is fixed when the adapter is built, so each instance always forwards to the same
 * method.
 */
class MatchCallbackAdapter(private val callbackIndex: Int, private val receiver: Any) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (callbackIndex) {
            0 -> (receiver as CreateMatchViewModel).setKind(p1 as FormKind)
            // The argument may be any Number, and toInt truncates toward zero, so 2.7 becomes a
            // capacity step of 2.
            1 -> (receiver as CreateMatchViewModel).stepCapacity(((p1 as Number).toInt()))
            2 -> (receiver as CreateMatchViewModel).toggleLevel(p1 as SkillLevel)
            3 -> (receiver as CreateMatchViewModel).setFemaleOnly(p1 as Boolean)
            4 -> (receiver as CreateMatchViewModel).setVerifiedOnly(p1 as Boolean)
            5 -> (receiver as CreateMatchViewModel).setCredit(p1 as CreditOption)
            6 -> (receiver as CreateMatchViewModel).setTitle(p1 as String)
            // This is the only String argument cast as nullable, so a null theme passes through,
            // unlike title or fee.
            7 -> (receiver as CreateMatchViewModel).selectTheme(p1 as String?)
            8 -> (receiver as CreateMatchViewModel).setSkillGoal(p1 as String)
            9 -> (receiver as CreateMatchViewModel).toggleTag(p1 as String)
            10 -> (receiver as CreateMatchViewModel).setCostType(p1 as CostType)
            11 -> (receiver as CreateMatchViewModel).setFee(p1 as String)
            12 -> (receiver as CreateMatchViewModel).setCourtFee(p1 as String)
            13 -> (receiver as CreateMatchViewModel).setDescription(p1 as String)
            14 -> (receiver as CreateMatchViewModel).setBookingMode(p1 as BookingMode)
            15 -> (receiver as CreateMatchViewModel).setDate(p1 as LocalDate)
            // Duration takes the same Number-to-Int path as capacity, so 90.0 becomes 90.
            16 -> (receiver as CreateMatchViewModel).setDuration(((p1 as Number).toInt()))
            17 -> (receiver as CreateMatchViewModel).setVenueName(p1 as String)
            // Suspending call: returns the result or the coroutine suspension marker
            18 -> (receiver as CreateMatchViewModel)::locate.startCoroutineUninterceptedOrReturn(p1 as Continuation<Any?>)
            // The map-view-model indexes start here, and the receiver must now be a
            // MatchMapViewModel.
            19 -> (receiver as MatchMapViewModel).onBoundsChanged(p1 as MatchMapBounds)
            20 -> (receiver as MatchMapViewModel).selectMatch(p1 as String)
            21 -> (receiver as ChatViewModel).selectInviteMatch(p1 as String)
            22 -> (receiver as ChatViewModel).setInviteNote(p1 as String)
            // Kinds 23-27 and the else branch were kotlinx-datetime's format-field accessors and
            // predicates that R8 merged into this class; their targets are private to the library.
            28 -> throw NullPointerException()
            else -> throw IllegalArgumentException()
        }
    }
}
