/*
 * Extension functions on MatchDetailViewModel that send join and leave requests in the view
 * model's coroutine scope and turn each Result into UI state updates, one-shot events and a
 * reload. On a successful join, the result flags choose one of three outcomes, and that outcome
 * sets the analytics result, the haptic, the toast text and whether joinedSuccess is set and later
 * cleared. Both paths clear busy and dialog before they emit anything.
 */
package app.match.ui

import android.util.Log
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import com.cyrovia.app.data.appwrite.JoinMatchInput
import com.cyrovia.app.data.appwrite.LeaveMatchInput
import com.cyrovia.app.data.repository.AppLogger as AnalyticsSettings
import com.cyrovia.app.model.MatchDetail
import com.cyrovia.app.ui.detail.MatchDetailViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

fun MatchDetailViewModel.joinMatch(detail: MatchDetail, userId: String) {
    viewModelScope.launch {
        matchRepository.joinMatch(
            JoinMatchInput(detail.matchId, userId, inviteMessageId),
        ).onSuccess { result ->
            val kind = when {
                // alreadyJoined is checked first, so a result with both flags set counts as
                // AlreadyJoined.
                result.alreadyJoined -> JoinKind.AlreadyJoined
                result.pendingApproval -> JoinKind.PendingApproval
                else -> JoinKind.Joined
            }
            // Only the pending case is reported separately, so AlreadyJoined is tracked as
            // "joined".
            val properties = mapOf(
                "match_id" to detail.matchId,
                "source" to source,
                "result" to if (kind == JoinKind.PendingApproval) "pending" else "joined",
            )
            // Behaviour events are only sent once the privacy agreement has been accepted.
            if (!AnalyticsSettings.privacyAgreed) {
                Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: match_join")
            } else {
                Analytics.track("match_join", properties)
            }
            // Only a fresh join counts as success, so AlreadyJoined and PendingApproval get no
            // haptic and no delayed reset.
            val joinedSuccess = kind == JoinKind.Joined
            _uiState.update {
                it.copy(busy = null, dialog = null, joinedSuccess = joinedSuccess)
            }
            if (joinedSuccess) emit(CompletedHapticEvent)
            val message = when (kind) {
                JoinKind.Joined -> "报名成功，记得按时到场"
                JoinKind.AlreadyJoined -> "你已经在这场球局里了"
                JoinKind.PendingApproval -> "已提交报名，等发起人通过"
            }
            emit(ToastEvent(message))
            // On success the detail is reloaded with load(true, true), after the toast is emitted.
            load(true, true)
            if (joinedSuccess) endJoinedSuccessLater()
        }.onFailure { throwable ->
            val properties = mapOf(
                "match_id" to detail.matchId,
                "source" to source,
                "result" to "failed",
            )
            // Failures pass through the same privacy gate, with the result "failed".
            if (!AnalyticsSettings.privacyAgreed) {
                Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: match_join")
            } else {
                Analytics.track("match_join", properties)
            }
            _uiState.update { it.copy(busy = null, dialog = null) }
            // Failure feedback goes to handleJoinFailure only after busy and dialog are cleared.
            handleJoinFailure(throwable)
        }
    }
}

fun MatchDetailViewModel.leaveMatch(detail: MatchDetail, userId: String) {
    viewModelScope.launch {
        matchRepository.leaveMatch(
            LeaveMatchInput(detail.matchId, userId),
        ).onSuccess { result ->
            trackCancelJoin(detail)
            _uiState.update { it.copy(busy = null, dialog = null) }
            val creditDeduction = result.creditDeduction
            // Only a negative deduction is shown; for example, -2 gives "已退出球局，守约分 -2", while
            // null, 0 or a positive value gives the plain message.
            val message = if (creditDeduction != null && creditDeduction < 0) {
                "已退出球局，守约分 $creditDeduction"
            } else {
                "已退出球局"
            }
            emit(ToastEvent(message))
            load(true, true)
        }.onFailure { throwable ->
            _uiState.update { it.copy(busy = null, dialog = null) }
            // The exception's message is shown when present, otherwise the fixed fallback text.
            emit(ToastEvent(throwable.message ?: "退出失败，请稍后再试"))
        }
    }
}
