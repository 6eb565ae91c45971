/*
 * Adapts many one-argument view-model methods to a single Function1 type. Each instance carries a
 * receiver and a kind; the other constructor values go to the superclass. invoke uses kind to cast
 * the receiver and argument to the types that method expects, then calls it. Plain setters yield
 * Unit, while kinds 10 and 22 treat the argument as a continuation. A mismatched receiver or
 * argument fails with ClassCastException only when invoked, not at construction.
 */
package app.circles.ui

import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import com.cyrovia.app.feature.circles.CirclesViewModel
import com.cyrovia.app.feature.coach.CoachFeedbackViewModel
import com.cyrovia.app.feature.coach.CoachSeriesDetailViewModel
import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel
import com.cyrovia.app.feature.coach.CoachSessionViewModel
import com.cyrovia.app.feature.coach.CoachStudentsViewModel
import com.cyrovia.app.feature.coach.StudentSearchViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.o_2

/** Bound reference to a one-argument view-model action; [kind] selects the target method. */
class ViewModelActionRef(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) : o_2(arity, flags, owner, receiver, name, signature), Function1<Any?, Any?> {

    /**
     * The suppression covers the casts to List<Nothing> and Continuation<Any?>, whose type
     * arguments cannot be checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?): Any? {
        // Kind and receiver class must agree. For example, kind 3 with a CirclesViewModel receiver
        // and "abc" calls onSearchQueryChanged("abc"), while the same kind with any other receiver
        // throws.
        when (kind) {
            0 -> (receiver as CircleSettingsViewModel).updateName(p as String)
            1 -> (receiver as CircleSettingsViewModel).updateDescription(p as String)
            2 -> (receiver as CircleSettingsViewModel).updateType(p as String)
            3 -> (receiver as CirclesViewModel).onSearchQueryChanged(p as String)
            4 -> (receiver as CoachFeedbackViewModel).setText(p as String)
            5 -> (receiver as CoachFeedbackViewModel).toggleFocus(p as String)
            // This cast checks only that the argument is a List; its elements are never checked.
            6 -> (receiver as CoachSeriesDetailViewModel).pickerCandidates(p as List<Nothing>)
            7 -> (receiver as CoachSeriesDetailViewModel).togglePick(p as String)
            8 -> (receiver as CoachSeriesEditViewModel).pickerCandidates(p as List<Nothing>)
            9 -> (receiver as CoachSeriesEditViewModel).togglePick(p as String)
            // suspend reference: the argument is the caller's continuation, the result is passed through
            10 -> return (receiver as CoachSeriesEditViewModel)::locate
                .startCoroutineUninterceptedOrReturn(p as Continuation<Any?>)
            // Numeric kinds accept any Number and convert it with toInt. So 3.7 becomes 3, and a
            // Long outside the Int range wraps.
            11 -> (receiver as CoachSeriesEditViewModel).setSeats((p as Number).toInt())
            12 -> (receiver as CoachSeriesEditViewModel).setLessonCost((p as Number).toInt())
            13 -> (receiver as CoachSeriesEditViewModel).setLeaveCutoff((p as Number).toInt())
            // Kind 14 alone needs a Boolean; passing a Number here throws.
            14 -> (receiver as CoachSeriesEditViewModel).setNoShowDeduct(p as Boolean)
            15 -> (receiver as CoachSeriesEditViewModel).setPriority((p as Number).toInt())
            16 -> (receiver as CoachSeriesEditViewModel).setFee(p as String)
            17 -> (receiver as CoachSeriesEditViewModel).setNote(p as String)
            18 -> (receiver as CoachSeriesEditViewModel).setDuration((p as Number).toInt())
            19 -> (receiver as CoachSeriesEditViewModel).setVenueName(p as String)
            20 -> (receiver as CoachSeriesEditViewModel).setTitle(p as String)
            21 -> (receiver as CoachSessionViewModel).setCancelReason(p as String)
            // As with kind 10, the value returned here may be COROUTINE_SUSPENDED, and the caller
            // must handle that instead of expecting Unit.
            22 -> return (receiver as CoachSessionViewModel)::locate
                .startCoroutineUninterceptedOrReturn(p as Continuation<Any?>)
            23 -> (receiver as CoachSessionViewModel).pickRemove(p as String)
            24 -> (receiver as CoachSessionViewModel).pickerCandidates(p as List<Nothing>)
            25 -> (receiver as CoachSessionViewModel).addStudent(p as String)
            26 -> (receiver as CoachSessionViewModel).setUpdateDuration((p as Number).toInt())
            27 -> (receiver as CoachSessionViewModel).setUpdateVenueName(p as String)
            // Kind 28 is the last explicit case. Every other value, negatives included, reaches
            // the else branch and is treated as StudentSearchViewModel.query.
            28 -> (receiver as CoachStudentsViewModel).query(p as String)
            else -> (receiver as StudentSearchViewModel).query(p as String)
        }
        // Every branch except kinds 10 and 22 discards the called method's return value and
        // returns Unit.
        return Unit
    }
}
