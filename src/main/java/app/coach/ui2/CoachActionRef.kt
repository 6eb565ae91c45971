/*
 * A no-argument action that calls one view model method chosen by kind on an untyped receiver, so
 * this one class can act as a click handler on the certification, code, feedback, series-detail
 * and series-edit screens. Nothing checks the receiver when the action is built; if it is not the
 * view model type its kind expects, the cast throws ClassCastException only once the action is
 * invoked.
 */
package app.coach.ui2

import com.cyrovia.app.feature.coach.CoachCertificationViewModel
import com.cyrovia.app.feature.coach.CoachCodeViewModel
import com.cyrovia.app.feature.coach.CoachFeedbackViewModel
import com.cyrovia.app.feature.coach.CoachSeriesDetailViewModel
import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel

class CoachActionRef(
    private val kind: Int,
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() {
        // Kinds group by receiver: 0 certification, 1–2 code, 3–5 feedback, 6–19 series detail,
        // and 20 onward series edit.
        when (kind) {
            0 -> (receiver as CoachCertificationViewModel).dismissIdentityRequiredPrompt()
            1 -> (receiver as CoachCodeViewModel).retry()
            2 -> (receiver as CoachCodeViewModel).share()
            3 -> (receiver as CoachFeedbackViewModel).retry()
            4 -> (receiver as CoachFeedbackViewModel).skip()
            5 -> (receiver as CoachFeedbackViewModel).save()
            6 -> (receiver as CoachSeriesDetailViewModel).confirmRemove()
            7 -> (receiver as CoachSeriesDetailViewModel).dismissRemove()
            8 -> (receiver as CoachSeriesDetailViewModel).confirmPicker()
            9 -> (receiver as CoachSeriesDetailViewModel).closePicker()
            10 -> (receiver as CoachSeriesDetailViewModel).refreshSilently()
            11 -> (receiver as CoachSeriesDetailViewModel).openMenu()
            12 -> (receiver as CoachSeriesDetailViewModel).retry()
            13 -> (receiver as CoachSeriesDetailViewModel).closeMenu()
            14 -> (receiver as CoachSeriesDetailViewModel).pause()
            15 -> (receiver as CoachSeriesDetailViewModel).resume()
            16 -> (receiver as CoachSeriesDetailViewModel).requestEnd()
            17 -> (receiver as CoachSeriesDetailViewModel).confirmEnd()
            18 -> (receiver as CoachSeriesDetailViewModel).dismissEnd()
            19 -> (receiver as CoachSeriesDetailViewModel).openPicker()
            20 -> (receiver as CoachSeriesEditViewModel).confirmPicker()
            21 -> (receiver as CoachSeriesEditViewModel).closePicker()
            // Kinds 22 and 23 both call back(), so either value gives the same action.
            22 -> (receiver as CoachSeriesEditViewModel).back()
            23 -> (receiver as CoachSeriesEditViewModel).back()
            24 -> (receiver as CoachSeriesEditViewModel).retry()
            25 -> (receiver as CoachSeriesEditViewModel).submit()
            26 -> (receiver as CoachSeriesEditViewModel).next()
            27 -> (receiver as CoachSeriesEditViewModel).closeMap()
            28 -> (receiver as CoachSeriesEditViewModel).closeTimeSheet()
            else -> (receiver as CoachSeriesEditViewModel).openStudentPicker()
        }
    }
}
