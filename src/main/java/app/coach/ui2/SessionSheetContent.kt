/*
 * Builds the sheet body that edits one session's start time, duration and venue, writing each
 * change to CoachSessionViewModel. Hour and minute live in local state that the picker reads. The
 * view model receives every change the picker makes, plus one correction when the minute is first
 * snapped. Nothing is drawn while there is no session draft.
 */
package app.coach.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.components.ClickableField
import app.ui.components.FormTextField
import app.ui.components.NumberStepper
import app.ui.components.PrimaryButton
import app.ui.components.TimeOfDayPicker
import app.ui.text.TextLabel
import app.theme.AppSpacing
import com.cyrovia.app.feature.coach.CoachSessionViewModel

/** Sheet body for moving a session within the same day. */
internal fun SessionSheetContent(
    session: SessionUpdateDraft?,
    canAdjust: Boolean,
    viewModel: CoachSessionViewModel,
    enabled: Boolean
): @Composable ColumnScope.() -> Unit = {
    if (session != null) {
        val venueName = session.venueName
        TextLabel(
            "只能在当天内调整；要换日子请取消这节课",
            Modifier.padding(bottom = AppSpacing.small)
        )
        // Keyed on canAdjust, so the picker resets to the draft's time whenever canAdjust changes.
        val startHour = remember(canAdjust) {
            mutableIntStateOf(session.hour)
        }
        // Minutes snap down to five-minute steps.
        val startMinute = remember(canAdjust) {
            // Integer division snaps down: 37 becomes 35, and 40 stays 40.
            mutableIntStateOf((session.minute / 5) * 5)
        }
        // The view model keeps the same snapped minute that the picker shows.
        LaunchedEffect(canAdjust) {
            // Only an off-step minute is pushed: 37 shown as 35 sends hour and 35, while 40 sends
            // nothing.
            if (startMinute.intValue != session.minute) {
                viewModel.setUpdateTime(startHour.intValue, startMinute.intValue)
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.medium)) {
            TextLabel("开始时间（当天）")
            // Each pick updates the local state the picker reads, then the view model.
            TimeOfDayPicker(startHour.intValue, startMinute.intValue, { hour, minute ->
                startHour.intValue = hour
                startMinute.intValue = minute
                viewModel.setUpdateTime(hour, minute)
            }, null)
            TextLabel("时长")
            // Duration runs from 30 to 240 minutes in 15-minute steps.
            NumberStepper(
                session.durationMin,
                viewModel::setUpdateDuration,
                30..240,
                15,
                "分钟"
            )
            TextLabel("球场")
            // A blank venue name shows the map hint instead. Tapping the field opens the map
            // picker.
            ClickableField(
                venueName.takeIf { it.isNotBlank() },
                "在地图上选择球场",
                viewModel::openUpdateMap
            )
            // Typed names go to the view model, capped at 100 characters.
            FormTextField(
                venueName,
                viewModel::setUpdateVenueName,
                label = "球场名称",
                maxLength = 100
            )
            PrimaryButton(
                "保存",
                viewModel::confirmUpdate,
                Modifier.fillMaxWidth(),
                enabled = enabled
            )
        }
    }
}
