/*
 * Provides the circle group chat's bottom sheets: an activity's sign-up list, where managers can
 * remove entries, and an editor for the circle announcement. Both open and close through
 * AppBottomSheet's visible flag and report back through callbacks, holding no state apart from the
 * announcement draft.
 */
package circles

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.Avatar
import com.cyrovia.app.data.repository.ActivitySignup
import com.cyrovia.app.data.repository.CircleActivity
import components.AppBottomSheet

// The circle group chat's sheets.

/** Who signed up for [activity]; while it is open, managers remove a sign-up through [onRemove]. */
@Composable
fun ActivitySignupsSheet(
    visible: Boolean,
    activity: CircleActivity?,
    signups: List<ActivitySignup>,
    loading: Boolean,
    canManage: Boolean,
    removingSignupId: String?,
    onRemove: (ActivitySignup) -> Unit,
    onDismiss: () -> Unit,
) {
    // A missing activity or a blank title falls back to the generic list title.
    AppBottomSheet(visible, onDismiss, activity?.title?.ifBlank { null } ?: "报名名单") {
        // The rows below are drawn even while loading, so a list loaded earlier stays visible
        // under the loading text during a reload.
        if (loading) Text("加载中…", Modifier.padding(AppSpacing.medium), color = LocalAppColors.current.textSecondary)
        else if (signups.isEmpty()) Text("还没有人报名", Modifier.padding(AppSpacing.medium), color = LocalAppColors.current.textSecondary)
        signups.forEach { signup ->
            Row(
                Modifier.fillMaxWidth().padding(AppSpacing.small),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
            ) {
                // A null name gives the avatar an empty string and the row the placeholder 球友.
                Avatar(signup.avatar, signup.userName ?: "", 36.dp)
                Text(signup.userName ?: "球友", Modifier.weight(1f), color = LocalAppColors.current.textPrimary)
                if (canManage) {
                    // Only the row whose userId equals removingSignupId is disabled, so a repeat
                    // tap cannot send a duplicate removal while other rows stay removable.
                    TextButton({ onRemove(signup) }, enabled = removingSignupId != signup.userId) { Text("移除") }
                }
            }
        }
    }
}

/** Editing the circle's announcement; [onSubmit] gets the new text. */
@Composable
fun CircleAnnouncementSheet(onDismiss: () -> Unit, onSubmit: (String) -> Unit, visible: Boolean) {
    // Keyed on visible, so the draft resets to empty whenever the sheet opens or closes; it never
    // starts from the current announcement.
    var draft by remember(visible) { mutableStateOf("") }
    AppBottomSheet(visible, onDismiss, "群公告") {
        OutlinedTextField(draft, { draft = it }, Modifier.fillMaxWidth().padding(AppSpacing.medium), placeholder = { Text("写点什么…") })
        // A blank draft cannot be posted, and the text is trimmed before it reaches onSubmit.
        TextButton({ onSubmit(draft.trim()) }, enabled = draft.isNotBlank()) { Text("发布") }
    }
}
