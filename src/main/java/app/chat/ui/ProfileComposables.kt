package app.chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.Spacing
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.PrimaryButton

/**
 * The follow, invite and message buttons of another user's profile. [following] switches the
 * follow button to its tonal "followed" form; [busy] disables it while a follow change runs.
 */
@Composable
fun showFollowActions(
    following: Boolean,
    busy: Boolean,
    onFollow: () -> Unit,
    onInvite: () -> Unit,
    onMessage: () -> Unit,
) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        PrimaryButton(
            text = if (following) "已关注" else "关注",
            onClick = onFollow,
            modifier = Modifier.weight(1f),
            variant = if (following) ButtonVariant.Tonal else ButtonVariant.Primary,
            size = ButtonSize.M,
            enabled = !busy,
        )
        PrimaryButton("约球", onInvite, Modifier.weight(1f), ButtonVariant.Secondary, ButtonSize.M)
        PrimaryButton("私信", onMessage, Modifier.weight(1f), ButtonVariant.Secondary, ButtonSize.M)
    }
}
