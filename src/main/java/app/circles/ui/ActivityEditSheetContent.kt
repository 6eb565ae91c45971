/*
 * Renders a scrolling form whose text fields are bound directly to caller-owned MutableState
 * values, so typing writes straight into those states. The photo picker receives the photo list,
 * cover state, upload scope, image picker and navigator. Cancel only calls onCancel. The action
 * button reads all seven states at the moment it is pressed and hands them to onSave, and it stays
 * disabled while the title is blank.
 */
package app.circles.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.location.CameraPermissionAction
import app.theme.AppSpacing
import app.ui.components.PageLoader
import app.ui.components.TmButton
import app.ui.components.TmButtonVariant
import app.ui.components.TmFormField
import app.ui.components.TmPhotoPicker
import app.ui.components.TmTextField
import app.ui.internal.EventScope
import com.cyrovia.app.data.repository.CircleActivity

/**
 * Body of the sheet used to publish a new activity or edit an existing one.
 */
class ActivityEditSheetContent(
    private val titleState: MutableState<String>,
    private val detailState: MutableState<String>,
    private val timeState: MutableState<String>,
    private val locationState: MutableState<String>,
    private val maxMembersState: MutableState<String>,
    private val photosState: MutableState<List<String>>,
    private val coverState: MutableState<String>,
    private val uploadScope: EventScope,
    private val imagePicker: CameraPermissionAction,
    private val navigator: PageLoader,
    private val onCancel: () -> Unit,
    private val activity: CircleActivity?,
    private val onSave: (String, String, String, String, String, List<String>, String) -> Unit,
) {
    /**
     * Reads the states on each recomposition, so the button's enabled flag follows the title as
     * the user types.
     */
    @Composable
    fun Content() {
        // The form is wrapped in a vertical scroll so that every field and the buttons stay
        // reachable when the sheet is shorter than its content.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
        ) {
            // Only the title is marked required, and this matches the button rule below, which
            // checks no other field.
            TmFormField(label = "活动标题", required = true) { TmTextField(titleState) }
            TmFormField(label = "活动详情") { TmTextField(detailState) }
            TmFormField(label = "活动时间") { TmTextField(timeState) }
            TmFormField(label = "活动地点") { TmTextField(locationState) }
            // The limit is passed to onSave as raw text, with no parsing or range check done here,
            // so an empty or non-numeric value reaches the caller unchanged.
            TmFormField(label = "人数上限", hint = "不填为不限人数") { TmTextField(maxMembersState) }
            TmFormField(label = "活动图片", hint = "最多 6 张，第一张会作为封面") {
                TmPhotoPicker(photosState, coverState, uploadScope, imagePicker, navigator)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                TmButton("取消", onCancel, Modifier.weight(1f), TmButtonVariant.Tonal)
                // A null activity means nothing is being edited, so the label switches between the
                // publish and save wording; onSave is the same callback in both cases.
                val actionLabel = if (activity == null) "发布" else "保存"
                TmButton(
                    actionLabel,
                    {
                        // The argument order is title, detail, time, location, max members,
                        // photos, cover, and it must match the onSave signature because most of
                        // the parameters are untyped strings.
                        onSave(
                            titleState.value,
                            detailState.value,
                            timeState.value,
                            locationState.value,
                            maxMembersState.value,
                            photosState.value,
                            coverState.value,
                        )
                    },
                    Modifier.weight(1f),
                    enabled = !titleState.value.isBlank(),
                )
            }
        }
    }
}
