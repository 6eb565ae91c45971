/*
 * Lays out the tabs of the circle settings: their labels, the basic-info and join-policy forms,
 * the join-request list, the leave and disband buttons, and a gallery picker for the avatar. The
 * form blocks are drawn by CircleEditContent, chosen by index, so each section only decides which
 * blocks go where and in what order. Every section reads the same CircleSettingsUiState and sends
 * the user's actions through one CircleSettingsActions. The picker needs an Activity reachable
 * from the Context and returns its result through a callback.
 */
package app.circles.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.EmptyState
import app.ui.components.PrimaryButton
import app.ui.components.TmAvatar
import app.ui.components.TmCard
import app.ui.components.TmTextButton
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import media.CoilImageEngine
import media.LocalMediaMapper
import media.SelectedMedia
import util.findActivity

/** The label of each tab of the circle settings' tab row. */
val CircleSettingsTab.title: String
    get() = when (this) {
        // The getter is a when expression with no else, so the compiler requires every tab to be
        // listed. A new CircleSettingsTab value needs a label here before the code will compile.
        CircleSettingsTab.Basic -> "基本信息"
        CircleSettingsTab.Policy -> "加入方式"
        CircleSettingsTab.Members -> "成员"
        CircleSettingsTab.Requests -> "入圈申请"
        CircleSettingsTab.Danger -> "退出/解散"
    }

/** The basic-info tab: avatar, name, description, city and member limit, type, and the save button (CircleEditContent). */
fun LazyListScope.contentSectionItems(state: CircleSettingsUiState, actions: CircleSettingsActions) {
    // Each listed index becomes its own lazy item, in this order. Indexes 3, 5 and 8 are not drawn
    // on this tab.
    for (block in listOf(0, 1, 2, 4, 6, 7)) {
        item { CircleEditContent(state, actions, block).Content() }
    }
}

/** The join-policy tab: the policy choices and their save button (CircleEditContent blocks 9 and 10). */
@Composable
fun PolicySection(state: CircleSettingsUiState, actions: CircleSettingsActions) {
    // This section, unlike the others, is a composable that builds its own full-size LazyColumn
    // rather than adding items to a caller's list.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(AppSpacing.screenHorizontal, AppSpacing.screenVertical),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.sectionGap),
    ) {
        item { CircleEditContent(state, actions, 9).Content() }
        item { CircleEditContent(state, actions, 10).Content() }
    }
}

/** The pending join requests, each with its message and the approve and reject actions. */
fun LazyListScope.requestsSectionItems(state: CircleSettingsUiState, actions: CircleSettingsActions) {
    // The header block is added first and is always present, even when there are no requests.
    item { RequestsSectionLambda(state, 2)(this) }
    // With no requests, only this empty-state item follows the header, and items below adds
    // nothing.
    if (state.requests.isEmpty()) {
        item { EmptyState(title = "暂无待处理的申请") }
    }
    items(state.requests) { item ->
        TmCard {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TmAvatar(item.avatar, item.nickname)
                Text(item.nickname, Modifier.weight(1f), maxLines = 1)
                // Each button passes the request row and a fixed index to ActionLambda: 0 for "拒绝"
                // and 1 for "通过".
                TmTextButton("拒绝", ActionLambda(actions, item, 0))
                TmTextButton("通过", ActionLambda(actions, item, 1))
            }
            // The applicant's message shows under the row only when it is non-null and not blank.
            item.request.message?.takeIf { it.isNotBlank() }?.let { Text(it) }
        }
    }
}

/** The danger zone: a member or admin can leave the circle, the owner can disband it. */
fun LazyListScope.dangerZoneItems(
    state: CircleSettingsUiState,
    isMemberOrAdmin: Boolean,
    onLeaveClick: () -> Unit,
    onDisbandClick: () -> Unit,
) {
    // Leaving depends only on the caller's flag. Disbanding depends on the role in state matching
    // "owner" exactly, so both buttons can appear together.
    if (isMemberOrAdmin) {
        item {
            PrimaryButton("退出球圈", onLeaveClick, Modifier.fillMaxWidth(), ButtonVariant.Secondary, ButtonSize.L)
        }
    }
    if (state.currentRole == "owner") {
        item {
            PrimaryButton("解散球圈", onDisbandClick, Modifier.fillMaxWidth(), ButtonVariant.Danger, ButtonSize.L)
        }
    }
}

/** Opens the gallery for one image and hands the pick to [onPicked]; without an Activity nothing opens. */
fun openAvatarPicker(context: Context, onPicked: (List<SelectedMedia>) -> Unit) {
    // Without an Activity the function returns at once, and onPicked is never called.
    val activity = context.findActivity() ?: return
    PictureSelector.create(activity)
        .openGallery(SelectMimeType.ofImage())
        .setSelectionMode(SelectModeConfig.SINGLE)
        .setMaxSelectNum(1)
        .setImageEngine(CoilImageEngine.instance)
        .forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
                // mapNotNull drops any item the mapper cannot convert, so onPicked can receive an
                // empty list.
                onPicked(result.mapNotNull { LocalMediaMapper.toMediaItem(it) })
            }

            // Cancelling does nothing, so onPicked is not called.
            override fun onCancel() {}
        })
}
