/*
 * Draws parts of the group detail page: an overflow menu built from label and action pairs, the
 * announcement card, the announcement editor and a picture count badge. The menu keeps its open
 * flag in its own remembered state. The editor reads and writes a draft state owned by the caller
 * and passes only the trimmed text to GroupDetailActions.onSaveAnnouncement. The caller drives the
 * saving flag and dismissal through isSaving and onDismiss, and colours and text styles come from
 * the app's composition locals.
 */
package app.circles.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.chat.ui2.GroupDetailActions
import app.theme.AppShapes
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.PrimaryButton
import app.ui.components.TmIconButton
import app.ui.components.TmTextField

/** The entries of the group detail page's overflow menu, each a label and its action; no entries hides the button. */
data class GroupMenu(val entries: List<Pair<String, () -> Unit>>)

/** The top bar's "more" button, opening the [menu] entries. */
@Composable
fun GroupMenuButton(menu: GroupMenu) {
    /**
     * With no entries the function returns before drawing anything, so the top bar gets no empty
     * button.
     */
    if (menu.entries.isEmpty()) return
    /**
     * The open flag is remembered per call site and starts false, so the menu only opens after a
     * tap.
     */
    var expanded by remember { mutableStateOf(false) }
    Box {
        TmIconButton(Icons.Rounded.MoreHoriz, "更多", { expanded = true })
        // Tapping outside the menu or pressing back clears the flag and closes the menu without
        // running any entry.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Entries show in list order, and a click closes the menu before running its action.
            menu.entries.forEach { (label, action) ->
                DropdownMenuItem(text = { Text(label) }, onClick = {
                    expanded = false
                    action()
                })
            }
        }
    }
}

/** The group announcement, or a placeholder while there is none; [editable] adds the edit button. */
@Composable
fun GroupNoticeCard(
    announcement: String?,
    editable: Boolean,
    onEditAnnouncement: () -> Unit,
    isAdmin: Boolean,
) {
    val colors = LocalAppColors.current
    val typography = LocalAppTypography.current
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
        // Null, empty and whitespace-only announcements all count as none; admins see a prompt to
        // post one, everyone else a plain no-announcement line.
        if (announcement.isNullOrBlank()) {
            Text(
                if (isAdmin) "还没有群公告，发布一条让成员看到" else "暂无群公告",
                color = colors.textTertiary,
                style = typography.body,
            )
        } else {
            // The text is known to be non-null here because isNullOrBlank returned false.
            Text(announcement, color = colors.textPrimary, style = typography.body)
        }
        // isAdmin only picks the placeholder wording; whether the edit button shows depends on
        // editable alone.
        if (editable) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // The button only calls onEditAnnouncement; showing the editor is left to the
                // caller.
                PrimaryButton(text = "编辑", onClick = onEditAnnouncement, variant = ButtonVariant.Tonal, size = ButtonSize.S)
            }
        }
    }
}

/** The announcement draft with cancel and save; saving hands the trimmed draft to [groupActions]. */
@Composable
fun AnnouncementEditor(
    draft: MutableState<String>,
    isSaving: Boolean,
    onDismiss: () -> Unit,
    groupActions: GroupDetailActions,
) {
    // Each change is written straight into the caller's draft state, so save reads exactly what is
    // on screen.
    TmTextField(
        draft.value, { draft.value = it }, Modifier.fillMaxWidth(), null, null, false, 6, !isSaving, false,
        KeyboardOptions.Default, KeyboardActions.Default, null, "写点大家需要知道的事", null, null,
        currentComposer, 0, 0, 0,
    )
    // Cancel and save sit at the right end of the row with a small gap between them.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.small, Alignment.End)) {
        // Cancel is disabled while isSaving is true, so the draft stays open until the save
        // finishes.
        PrimaryButton(text = "取消", onClick = onDismiss, variant = ButtonVariant.Text, size = ButtonSize.S, enabled = !isSaving)
        // Only the value passed on is trimmed, not the draft: "  hi \n" is saved as "hi" while the
        // field keeps the spaces.
        PrimaryButton(text = "保存", onClick = { groupActions.onSaveAnnouncement(draft.value.trim()) }, size = ButtonSize.S, loading = isSaving)
    }
}

/** A small "n/N" badge over a picture. */
@Composable
fun showImageCount(text: String, modifier: Modifier) {
    // The background comes before the padding in the chain, so the half-transparent black shape
    // also covers the padded area around text such as "2/9".
    Text(
        text,
        modifier.background(Color.Black.copy(alpha = 0.5f), AppShapes.image).padding(horizontal = 6.dp, vertical = 2.dp),
        color = Color.White,
        style = LocalAppTypography.current.caption,
    )
}
