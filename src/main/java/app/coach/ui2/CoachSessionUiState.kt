/*
 * Holds the coach's view of one class session, including roster, loading, error, dialog and draft
 * state, plus checks derived from the roster's session. With no roster, attendedStudentIds is
 * empty, isUpcoming and canModifyAttendance are false, and isClosed is true.
 */
package app.coach.ui2

import app.coach.ClassRosterStudent
import app.coach.ClassSessionBrief
import coachui.PendingAction
import app.coach.ClassSessionRoster

data class CoachSessionUiState(
    val loading: Boolean,
    val error: String?,
    val roster: ClassSessionRoster?,
    val nowMillis: Long,
    val leaveBusy: String?,
    val busy: PendingAction?,
    val showMenu: Boolean,
    val showCancel: Boolean,
    val cancelReason: String,
    val update: SessionUpdateDraft?,
    val showUpdateMap: Boolean,
    val showRemovePicker: Boolean,
    val removeTarget: ClassRosterStudent?,
    val attendance: AttendanceSheetState?,
) {
  /** 名单中状态为 attended 的学员 id。 */
  fun attendedStudentIds(): ArrayList<String> {
    // Only the exact string attended counts, and a null roster gives an empty list.
    val attended = (roster?.students ?: emptyList()).filter { it.attendance == "attended" }
    return attended.mapTo(ArrayList(attended.size)) { it.studentId }
  }

  /** 课次未取消且当前时间早于开始时间。 */
  fun isUpcoming(): Boolean {
    val session = session()
    if (session != null && session.status != "cancelled") {
      // A start time that parseInstant cannot read returns null, so the session is reported as not
      // upcoming rather than raising an error.
      val start = ErrorMessages.parseInstant(session.startTime)
      if (start != null && nowMillis < start.toEpochMilli()) {
        return true
      }
    }
    return false
  }

  /** 出勤已确认、当前处于可修改阶段，且有已出勤的学员。 */
  fun canModifyAttendance(): Boolean {
    // The checks short-circuit in order, so attendedStudentIds runs only for a confirmed session
    // in the Modify phase. The phase is judged against nowMillis from this state, not a fresh
    // clock.
    val session = session()
    return session != null &&
        session.confirmState == "confirmed" &&
        ErrorMessages.sessionAction(session, nowMillis) == SessionAction.Modify &&
        attendedStudentIds().isNotEmpty()
  }

  fun session(): ClassSessionBrief? = roster?.session

  /** 课次不处于 open 状态（没有课次时也算）。 */
  fun isClosed(): Boolean = session()?.status != "open"
}
