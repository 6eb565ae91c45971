/*
 * Renders one block of the circle settings screen, chosen by an integer index, from a read-only UI
 * state and a set of action callbacks. Some blocks nest others by building a new instance with a
 * different index: 4 wraps 3 and 9 wraps 8. Blocks 1, 2 and 6 delegate to CircleFieldContent with
 * indexes 0, 1 and 2. Editing actions are enabled only when the state's canManage is true, and the
 * two save buttons compare draft values against the saved circle.
 */
package app.circles.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.icons.membersIcon
import app.ui.components.TmButton
import app.ui.components.TmChip
import app.ui.components.TmDivider
import app.ui.components.TmFormField
import app.ui.components.TmFormSection
import app.ui.components.TmListItem
import app.util.cityIcon
import media2.MediaUrls

/**
 * One block of the circle settings screen; [index] selects which block is shown.
 */
class CircleEditContent(
    private val editor: CircleSettingsUiState,
    private val callbacks: CircleSettingsActions,
    private val index: Int,
) {
    @Composable
    fun Content() {
        // Any index outside 0 to 9 falls to the join-policy save button, so a mistyped index
        // renders a button rather than failing.
        when (index) {
            0 -> Box(modifier = Modifier.fillMaxWidth()) {
                // Managers see a prompt to change the avatar; everyone else sees a plain label,
                // and the avatar item receives canManage as well.
                val avatarStatus = if (editor.canManage) "点击更换头像" else "球圈头像"
                CircleAvatarItem(
                    MediaUrls.normalize(editor.circle?.avatarFileId),
                    avatarStatus,
                    editor.canManage,
                    editor.uploadingAvatar,
                    callbacks.onPickAvatar,
                    Modifier.align(Alignment.Center),
                )
            }
            1 -> TmFormField(label = "球圈名称", required = true) {
                CircleFieldContent(editor, callbacks, 0).Content()
            }
            2 -> TmFormField(label = "简介") {
                CircleFieldContent(editor, callbacks, 1).Content()
            }
            // A blank draft city shows a placeholder, and the row is clickable only for managers;
            // a null onClick leaves it non-interactive.
            3 -> {
                val city = editor.draftCity
                TmListItem(
                    title = "所在城市",
                    onClick = if (editor.canManage) callbacks.onPickCity else null,
                    leadingIcon = cityIcon(),
                    value = if (city.isBlank()) "请选择" else city,
                )
                TmDivider()
                // The member limit is fixed display text with no click handler, so it never
                // reflects or changes circle data.
                TmListItem(
                    title = "成员上限",
                    onClick = null,
                    leadingIcon = membersIcon(),
                    value = "200 人",
                )
            }
            4 -> TmFormSection(title = null) {
                CircleEditContent(editor, callbacks, 3).Content()
            }
            // One chip is drawn per type option, and it is selected when its key equals the draft
            // type; chips are disabled for non-managers.
            5 -> for ((key, label) in circleTypeOptions) {
                TmChip(
                    text = label,
                    selected = editor.draftType == key,
                    onClick = { callbacks.onTypeChange(key) },
                    enabled = editor.canManage,
                )
            }
            6 -> TmFormField(label = "球圈类型") {
                CircleFieldContent(editor, callbacks, 2).Content()
            }
            7 -> TmButton(
                text = "保存修改",
                onClick = callbacks.onSaveBasic,
                modifier = Modifier.fillMaxWidth(),
                // Enabled only when a draft value differs from the saved circle
                enabled = editor.circle?.let {
                    // A null saved description or city counts as an empty string, so a saved null
                    // and an empty draft are not treated as a change; for example, a description
                    // of null with a draft of "" leaves the button disabled. With no loaded circle
                    // the button is always disabled.
                    editor.draftName != it.name ||
                        editor.draftDescription != (it.description ?: "") ||
                        editor.draftCity != (it.city ?: "") ||
                        editor.draftType != it.type ||
                        editor.draftJoinPolicy != it.joinPolicy
                } ?: false,
                loading = editor.saving,
            )
            // A divider is drawn before each option except the first, so three options get two
            // dividers.
            8 -> JoinPolicyOption.entries.forEachIndexed { position, option ->
                if (position > 0) {
                    TmDivider()
                }
                TmListItem(
                    title = option.title,
                    onClick = { callbacks.onJoinPolicyChange(option.value) },
                    subtitle = option.description,
                    selectable = true,
                    selected = editor.draftJoinPolicy == option.value,
                )
            }
            9 -> TmFormSection(
                title = "新成员怎么加入",
                infoText = "修改后对之后的申请生效，已经在圈里的成员不受影响",
            ) {
                CircleEditContent(editor, callbacks, 8).Content()
            }
            else -> TmButton(
                text = "保存",
                onClick = callbacks.onSaveJoinPolicy,
                modifier = Modifier.fillMaxWidth(),
                enabled = editor.circle?.joinPolicy != editor.draftJoinPolicy,
                loading = editor.saving,
            )
        }
    }
}
