/*
 * Wraps one no-argument action on one of three view models behind an Int kind, so a screen can
 * pass a plain () -> Unit callback. The receiver is cast to the view model type implied by the
 * kind, and one method is called on it. The caller must pair each kind with a receiver of that
 * type. Otherwise the cast throws ClassCastException when the callback runs, not when it is built.
 * Some kinds share a target: 9 and 14 both call closeAttendance, and 27 and 28 both call
 * openAttendance.
 */
package app.coach.ui2

import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel
import com.cyrovia.app.feature.coach.CoachSeriesListViewModel
import com.cyrovia.app.feature.coach.CoachSessionViewModel

internal class CoachActionReference(
    private val kind: Int,
    private val receiver: Any,
) : () -> Unit {
    /**
     * Kinds 0 and 1 expect a CoachSeriesEditViewModel, kinds 2 to 4 expect a
     * CoachSeriesListViewModel, and every later kind expects a CoachSessionViewModel.
     */
    companion object {
        const val SERIES_EDIT_OPEN_TIME = 0
        const val SERIES_EDIT_OPEN_MAP = 1
        const val SERIES_LIST_REFRESH_SILENTLY = 2
        const val SERIES_LIST_RETRY = 3
        const val SERIES_LIST_REFRESH = 4
        const val SESSION_CLOSE_UPDATE_MAP = 5
        const val SESSION_CLOSE_REMOVE_STUDENT = 6
        const val SESSION_CONFIRM_REMOVE_STUDENT = 7
        const val SESSION_DISMISS_REMOVE_STUDENT = 8
        const val SESSION_DISMISS_ATTENDANCE_ERROR = 9
        const val SESSION_MARK_ALL_ATTENDED = 10
        const val SESSION_OPEN_ADD_ENROLLMENT = 11
        const val SESSION_SUBMIT_ATTENDANCE = 12
        const val SESSION_WRITE_FEEDBACK_RESULT = 13
        const val SESSION_DISMISS_ATTENDANCE_RESULT = 14
        const val SESSION_REFRESH_SILENTLY = 15
        const val SESSION_OPEN_MENU = 16
        const val SESSION_RETRY = 17
        const val SESSION_CLOSE_ADD_ENROLLMENT = 18
        const val SESSION_CLOSE_MENU = 19
        const val SESSION_OPEN_UPDATE = 20
        const val SESSION_REQUEST_CANCEL = 21
        const val SESSION_OPEN_REMOVE_STUDENT = 22
        const val SESSION_CONFIRM_CANCEL = 23
        const val SESSION_DISMISS_CANCEL = 24
        const val SESSION_WRITE_FEEDBACK = 25
        const val SESSION_SHARE_TO_WECHAT = 26
        const val SESSION_ATTENDANCE_DETAILS = 27
        const val SESSION_ATTENDANCE_DETAILS_RESULT = 28
    }

    override fun invoke() {
        // Kinds are not range-checked. Any value not matched below, such as 29 or -1, falls to the
        // else branch and calls closeUpdate, so it also needs a CoachSessionViewModel receiver.
        when (kind) {
            SERIES_EDIT_OPEN_TIME -> (receiver as CoachSeriesEditViewModel).openTimeSheet()
            SERIES_EDIT_OPEN_MAP -> (receiver as CoachSeriesEditViewModel).openMap()
            SERIES_LIST_REFRESH_SILENTLY -> (receiver as CoachSeriesListViewModel).refreshSilently()
            SERIES_LIST_RETRY -> (receiver as CoachSeriesListViewModel).retry()
            SERIES_LIST_REFRESH -> (receiver as CoachSeriesListViewModel).refresh()
            SESSION_CLOSE_UPDATE_MAP -> (receiver as CoachSessionViewModel).closeUpdateMap()
            SESSION_CLOSE_REMOVE_STUDENT -> (receiver as CoachSessionViewModel).closeRemovePicker()
            SESSION_CONFIRM_REMOVE_STUDENT -> (receiver as CoachSessionViewModel).confirmRemove()
            SESSION_DISMISS_REMOVE_STUDENT -> (receiver as CoachSessionViewModel).dismissRemove()
            SESSION_DISMISS_ATTENDANCE_ERROR -> (receiver as CoachSessionViewModel).closeAttendance()
            SESSION_MARK_ALL_ATTENDED -> (receiver as CoachSessionViewModel).allPresent()
            SESSION_OPEN_ADD_ENROLLMENT -> (receiver as CoachSessionViewModel).openAddStudent()
            SESSION_SUBMIT_ATTENDANCE -> (receiver as CoachSessionViewModel).submitAttendance()
            // Kinds 13 and 25 call two different methods, writeFeedbackFromResult and
            // writeFeedback, even though both concern feedback.
            SESSION_WRITE_FEEDBACK_RESULT -> (receiver as CoachSessionViewModel).writeFeedbackFromResult()
            SESSION_DISMISS_ATTENDANCE_RESULT -> (receiver as CoachSessionViewModel).closeAttendance()
            SESSION_REFRESH_SILENTLY -> (receiver as CoachSessionViewModel).refreshSilently()
            SESSION_OPEN_MENU -> (receiver as CoachSessionViewModel).openMenu()
            SESSION_RETRY -> (receiver as CoachSessionViewModel).retry()
            SESSION_CLOSE_ADD_ENROLLMENT -> (receiver as CoachSessionViewModel).closeAddStudent()
            SESSION_CLOSE_MENU -> (receiver as CoachSessionViewModel).closeMenu()
            SESSION_OPEN_UPDATE -> (receiver as CoachSessionViewModel).openUpdate()
            SESSION_REQUEST_CANCEL -> (receiver as CoachSessionViewModel).requestCancel()
            SESSION_OPEN_REMOVE_STUDENT -> (receiver as CoachSessionViewModel).openRemovePicker()
            SESSION_CONFIRM_CANCEL -> (receiver as CoachSessionViewModel).confirmCancel()
            SESSION_DISMISS_CANCEL -> (receiver as CoachSessionViewModel).dismissCancel()
            SESSION_WRITE_FEEDBACK -> (receiver as CoachSessionViewModel).writeFeedback()
            SESSION_SHARE_TO_WECHAT -> (receiver as CoachSessionViewModel).shareToWeChat()
            SESSION_ATTENDANCE_DETAILS -> (receiver as CoachSessionViewModel).openAttendance()
            SESSION_ATTENDANCE_DETAILS_RESULT -> (receiver as CoachSessionViewModel).openAttendance()
            else -> (receiver as CoachSessionViewModel).closeUpdate()
        }
    }
}
