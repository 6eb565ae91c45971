/*
 * Builds the members tab as one lazy list: a RequestsSectionLambda item, the member rows, then the
 * blacklist, which has its own RequestsSectionLambda item. Role changes and blacklist removals go
 * straight to CircleSettingsActions. Remove and blacklist only store the tapped member in a
 * remembered target. The matching ConfirmDialog is visible while that target is non-null;
 * confirming goes through CircleMemberAction, and dismissing clears the target.
 */
package app.circles.ui.sections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.circles.ui.CircleMemberAction
import app.circles.ui.CircleSettingsActions
import app.circles.ui.CircleSettingsUiState
import app.circles.ui.MemberSettingItemSpacer
import app.circles.ui.RequestsSectionLambda
import app.theme.AppSpacing
import app.ui.components.BadgeTone
import app.ui.components.ConfirmDialog
import app.ui.components.EmptyState
import app.ui.components.TmAvatar
import app.ui.components.TmBadge
import app.ui.components.TmTextButton

/**
 * The settings' members tab: the members with their roles and, for a manager, the role, remove and blacklist actions
 * on everyone but the owner and themselves; then the blacklist with its remove action. Removing and blacklisting are
 * confirmed first (CircleMemberAction kinds 0 and 1).
 */
@Composable
fun CircleMembersScaffold(state: CircleSettingsUiState, actions: CircleSettingsActions) {
    // Both targets are remembered, so a pending confirmation survives recomposition; null means no
    // dialog is shown.
    val kickTarget: MutableState<Any?> = remember { mutableStateOf(null) }
    val blacklistTarget: MutableState<Any?> = remember { mutableStateOf(null) }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(AppSpacing.screenHorizontal, AppSpacing.screenVertical),
    ) {
        // This header item runs what RequestsSectionLambda builds for index 0, in the list's own
        // item scope.
        item { RequestsSectionLambda(state, 0)(this) }
        // With no members the list shows an empty state; items(0) below then adds nothing.
        if (state.members.isEmpty()) {
            item { EmptyState(title = "暂无成员") }
        }
        // MemberSettingItemSpacer runs before every row except the first, so nothing is added
        // above the first member.
        items(state.members.size) { index ->
            if (index > 0) MemberSettingItemSpacer(this, index)
            val member = state.members[index]
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TmAvatar(member.user.avatar, member.user.nickname)
                Text(member.user.nickname, Modifier.weight(1f), maxLines = 1)
                // Roles other than owner and admin get no badge.
                when (member.role) {
                    "owner" -> TmBadge("圈主", tone = BadgeTone.Clay)
                    "admin" -> TmBadge("管理员", tone = BadgeTone.Green)
                }
                // Actions only appear for a manager, and never on the owner's row or the viewer's
                // own row.
                if (state.canManage && member.role != "owner" && member.user.user_id != state.currentUserId) {
                    val admin = member.role == "admin"
                    // The button toggles the role: on an admin row it sends "member", on any other
                    // row "admin".
                    TmTextButton(if (admin) "取消管理员" else "设为管理员", { actions.onSetRole(member.user.user_id, if (admin) "member" else "admin") })
                    // This only sets the target, which makes the remove dialog visible; nothing is
                    // sent until the dialog is confirmed.
                    TmTextButton("移出", { kickTarget.value = member })
                    TmTextButton("拉黑", { blacklistTarget.value = member })
                }
            }
        }
        // The blacklist section, including its header, is left out entirely when the blacklist is
        // empty.
        if (state.blacklist.isNotEmpty()) {
            item { RequestsSectionLambda(state, 1)(this) }
            items(state.blacklist) { entry ->
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // An entry whose user is null shows its raw userId instead of a nickname.
                    Text(entry.user?.nickname ?: entry.userId, Modifier.weight(1f), maxLines = 1)
                    // Removing an entry from the blacklist needs no confirmation.
                    TmTextButton("解除", { actions.onRemoveBlacklist(entry) })
                }
            }
        }
    }
    // The dialogs sit outside the LazyColumn, so they stay visible whichever rows are scrolled
    // into view.
    ConfirmDialog(
        visible = kickTarget.value != null,
        title = "移出成员？",
        confirmText = "移出",
        onConfirm = CircleMemberAction(actions, kickTarget, 0),
        onDismiss = { kickTarget.value = null },
        destructive = true,
    )
    // The blacklist dialog alone carries a message, which says the member is also removed from the
    // circle and cannot apply again.
    ConfirmDialog(
        visible = blacklistTarget.value != null,
        title = "拉黑成员？",
        confirmText = "拉黑",
        onConfirm = CircleMemberAction(actions, blacklistTarget, 1),
        onDismiss = { blacklistTarget.value = null },
        message = "拉黑后对方将被移出球圈，且不能再申请加入",
        destructive = true,
    )
}
