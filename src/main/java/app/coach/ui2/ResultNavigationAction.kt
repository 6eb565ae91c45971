/*
 * Works as a click handler that checks, at click time, what revertEligibility returns for the
 * ledger entry. A ChatInvite result launches the chat page with its message through MiscHelpers;
 * any other result parks the entry in the snackbar state for the UI to show.
 */
package app.coach.ui2

import androidx.compose.runtime.MutableState

/**
 * 点击 action 类:[item] 的 revertEligibility 为 [ChatInvite] 时经 [scope] 打开聊天,
 * 否则把 [item] 写入 [onResultSnackbar]。两个 case 行为相同。
 */
class ResultNavigationAction(
    val item: LessonLedgerEntry,
    val scope: EventScope,
    val onNavigateToChat: PageLoader,
    val onResultSnackbar: MutableState<LessonLedgerEntry?>,
    val caseIndex: Int,
) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                val action = CoachDateUtils.revertEligibility(item)
                if (action is ChatInvite) {
                    MiscHelpers.launchWithScope(scope, onNavigateToChat, action.message)
                } else {
                    // The entry stays in this state until some other code writes the state again.
                    onResultSnackbar.value = item
                }
            }
            else -> {
                val action = CoachDateUtils.revertEligibility(item)
                if (action is ChatInvite) {
                    MiscHelpers.launchWithScope(scope, onNavigateToChat, action.message)
                } else {
                    onResultSnackbar.value = item
                }
            }
        }
    }
}
