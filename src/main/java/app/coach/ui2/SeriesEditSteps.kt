/*
 * Draws the series form's inputs as small composables. Each one reads a value from SeriesForm or
 * CoachSeriesEditUiState and sends edits to a CoachSeriesEditViewModel setter or sheet opener.
 * Most cards end with FieldHint under the field's key, the same key the text fields test against
 * state.errors, so a field's error sits under its input. Numbers go through SeriesStepper with a
 * range set by each card. TimeWheel keeps hour and minute in states the caller owns and reports
 * them only on 确定.
 */
package app.coach.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ButtonVariant
import app.ui.components.FormTextField
import app.ui.components.TmButton
import app.ui.components.TmChip
import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel
import common.FormHint

// The series form's fields (CoachSeriesEditScreen's sections call them under their titles), over the view model's setters.

/** A number between [range], moved by [step] with the minus and plus buttons. */
@Composable
private fun SeriesStepper(value: Int, onChange: (Int) -> Unit, range: IntRange, unit: String, step: Int = 1) {
    // Each button is disabled when one more step would leave the range, so from a value inside it
    // the stepper never reports one outside. For example, a duration of 225 with step 15 can still
    // go to 240, and at 240 the plus button is off.
    Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.md), verticalAlignment = Alignment.CenterVertically) {
        TmButton("−", { onChange(value - step) }, variant = ButtonVariant.Secondary, enabled = value - step >= range.first)
        Text("$value $unit", color = LocalAppColors.current.textPrimary, style = LocalTmTypography.current.bodyStrong)
        TmButton("+", { onChange(value + step) }, variant = ButtonVariant.Secondary, enabled = value + step <= range.last)
    }
}

/** The first lesson's day, one of the next 14; fixed once the series has begun. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FirstSessionDateCard(state: CoachSeriesEditUiState, form: SeriesForm, model: CoachSeriesEditViewModel) {
    // Offers today and the 13 days after it, in order. A date is marked when it equals
    // form.firstDate, so a first date outside this window shows no chip marked.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        (0L until 14L).map { state.today.plusDays(it) }.forEach { date ->
            DateLabel(date, state.today, form.firstDate == date, onClick = { model.setDate(date) })
        }
    }
    // Shown as information, not as an error, while the state reports the first date as locked.
    if (state.firstDateLocked) FormHint("已经排过课，第一节日期不能修改", isError = false)
    FieldHint(state, "first_date")
}

@Composable
fun StartTimeCard(form: SeriesForm, model: CoachSeriesEditViewModel, state: CoachSeriesEditUiState) {
    // The chip is never drawn as selected. It shows the formatted start time and opens the time
    // sheet, where TimeWheel picks the value.
    TmChip(form.formatStartTime(), false, model::openTimeSheet)
    FieldHint(state, "start_hm")
}

@Composable
fun DurationCard(form: SeriesForm, model: CoachSeriesEditViewModel, state: CoachSeriesEditUiState) {
    SeriesStepper(form.durationMin, model::setDuration, 30..240, "分钟", step = 15)
    FieldHint(state, "duration_min")
}

@Composable
fun VenueCard(form: SeriesForm, model: CoachSeriesEditViewModel, state: CoachSeriesEditUiState) {
    // The button text depends on whether the form already holds a location; a resolved address,
    // when the state has one, follows as a plain hint.
    TmButton(if (form.hasLocation) "已选位置 · 点击修改" else "在地图上选择球场", model::openMap, variant = ButtonVariant.Secondary)
    state.address?.let { FormHint(it, isError = false) }
    FormTextField(form.venueName, model::setVenueName, placeholder = "球场名称", maxLength = 100, isError = "venue_name" in state.errors)
    FieldHint(state, "venue_name")
}

@Composable
fun SeriesNameCard(form: SeriesForm, model: CoachSeriesEditViewModel, state: CoachSeriesEditUiState) {
    // The text field caps the title at 30 characters, and its error flag and hint both use the key
    // title.
    FormTextField(form.title, model::setTitle, placeholder = "比如 周四晚 新手小班", maxLength = 30, isError = "title" in state.errors)
    FieldHint(state, "title")
}

/** Fixed class or open class; set when the series is created only. */
@Composable
fun PayModeCard(state: CoachSeriesEditUiState, form: SeriesForm, model: CoachSeriesEditViewModel) {
    // The two options share the row equally and can be picked only while not editing. The marked
    // one follows form.isRosterRestricted(), and a tap sends fixed or open to setRosterMode.
    Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        SelectableItem("固定班", "学员每周自动在名单里，来不了请假", form.isRosterRestricted(), !state.editing, { model.setRosterMode("fixed") }, Modifier.weight(1f))
        SelectableItem("开放课", "每节各自报名，满员可以候补", !form.isRosterRestricted(), !state.editing, { model.setRosterMode("open") }, Modifier.weight(1f))
    }
    if (state.editing) FormHint("报名方式不能修改，要改请新建一门课程", isError = false)
}

@Composable
fun MaxPlayersCard(form: SeriesForm, model: CoachSeriesEditViewModel, state: CoachSeriesEditUiState) {
    SeriesStepper(form.seats, model::setSeats, 1..19, "人")
    FieldHint(state, "student_seats")
}

@Composable
fun DeductCountCard(form: SeriesForm, model: CoachSeriesEditViewModel, state: CoachSeriesEditUiState) {
    // A lesson cost of 0 is allowed; the most is 4 per session.
    SeriesStepper(form.lessonCost, model::setLessonCost, 0..4, "节")
    FieldHint(state, "lesson_cost")
}

@Composable
fun LeaveDeadlineCard(form: SeriesForm, model: CoachSeriesEditViewModel, state: CoachSeriesEditUiState) {
    SeriesStepper(form.leaveCutoffHours, model::setLeaveCutoff, 0..48, "小时")
    FieldHint(state, "leave_cutoff_hours")
}

@Composable
fun PriorityNoteCard(form: SeriesForm, model: CoachSeriesEditViewModel, state: CoachSeriesEditUiState) {
    SeriesStepper(form.priorityHours, model::setPriority, 0..72, "小时")
    FieldHint(state, "priority_hours")
}

@Composable
fun PerSessionFeeCard(form: SeriesForm, model: CoachSeriesEditViewModel, state: CoachSeriesEditUiState) {
    // Fee is free text with a decimal keyboard and a ¥ prefix, and no length cap is set here.
    FormTextField(
        form.fee,
        model::setFee,
        placeholder = "只用于展示",
        isError = "fee" in state.errors,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        prefix = "¥",
    )
    FieldHint(state, "fee")
}

@Composable
fun DescriptionCard(form: SeriesForm, model: CoachSeriesEditViewModel, state: CoachSeriesEditUiState) {
    FormTextField(form.note, model::setNote, placeholder = "比如 带好球拍和水，场地有球", maxLength = 200, maxLines = 3, isError = "note" in state.errors)
    FieldHint(state, "note")
}

/** The students put on a new series' roster, picked in the 初始学员 sheet. */
@Composable
fun InitialStudentsCard(state: CoachSeriesEditUiState, model: CoachSeriesEditViewModel) {
    // The picked names are joined with 、, and nothing shows until at least one student is picked.
    if (state.pickedStudents.isNotEmpty()) FormHint(state.pickedStudents.joinToString("、") { it.displayName }, isError = false)
    TmButton("选择学员", model::openStudentPicker, variant = ButtonVariant.Secondary)
    FieldHint(state, "student_ids")
}

/** The start time's hour and minute (5-minute steps); 确定 reports them. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TimeWheel(hourState: MutableIntState, minuteState: MutableIntState, onConfirm: (Int, Int) -> Unit) {
    // Hour chips cover 6 to 22 inclusive, which is 17 chips; the chip equal to hourState is
    // marked.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        (6..22).forEach { hour -> TmChip("${hour}点", hourState.intValue == hour, { hourState.intValue = hour }) }
    }
    // Minute chips run from 0 to 55 in steps of 5, which is 12 chips, each with two digits, such
    // as 05分.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        (0..55 step 5).forEach { minute -> TmChip("%02d分".format(minute), minuteState.intValue == minute, { minuteState.intValue = minute }) }
    }
    // Reports whatever the states hold, even a value no chip shows, such as a minute of 7 set by
    // the caller.
    TmButton("确定", { onConfirm(hourState.intValue, minuteState.intValue) })
}
