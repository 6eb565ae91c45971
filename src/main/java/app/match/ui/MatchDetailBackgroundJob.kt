/*
 * Runs one of three suspending tasks against a MatchDetailViewModel, chosen by cuj. The first
 * ticks the view model every 30 seconds. The second hides the invite-shared toast after 2 seconds.
 * The third shares the invite to WeChat, tracks a share event on success, and shows any failure as
 * a toast. Both the success and the failure outcome of that share then clear inviteSharingTarget.
 */
package app.match.ui

import android.util.Log
import app.analytics.AnalyticsManager
import com.cyrovia.app.data.repository.AnalyticsSettings
import com.cyrovia.app.ui.detail.MatchDetailViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

private class MatchDetailBackgroundJob(private val cuj: Int, private val viewModel: MatchDetailViewModel) {
    private suspend fun run() {
        when (cuj) {
            0 -> {
                val vm = viewModel
                // Never ends by itself; it stops only when the running coroutine is cancelled,
                // which makes delay throw.
                while (true) {
                    delay(30_000)

                    vm.tick()
                }
            }
            1 -> {
                val vm = viewModel
                delay(2_000)
                vm._uiState.update { it.copy(inviteSharedToastVisible = false) }
            }

            else -> {
                val vm = viewModel
                val result = vm.shareInviteToWeChat()
                // Analytics run only for a successful share, and the privacy check below can still
                // drop the event.
                if (result.isSuccess) {
                    val params = mapOf(
                        "target_type" to "match",
                        "channel" to "wechat_session",
                        "target_id" to vm.matchId,
                    )
                    // Behaviour events are only sent once the privacy agreement was accepted
                    if (!AnalyticsSettings.privacyAgreed) {
                        Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: share")
                    } else {
                        AnalyticsManager.track("share", params)
                    }
                }
                // A successful Result gives null here, so the toast is emitted only on failure.
                val err = result.exceptionOrNull()
                if(err != null) {
                    // The fixed fallback text is used when the exception carries no message.
                    vm.emit(ToastEvent(err.message ?: "邀请生成失败，请稍后再试"))
                }
                // This is reached after either outcome, so the sharing state resets even when the
                // share failed.
                vm._uiState.update { it.copy(inviteSharingTarget = null) }
            }
        }
    }


}
