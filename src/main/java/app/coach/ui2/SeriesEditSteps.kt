package app.coach.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.input.KeyboardType
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ButtonVariant
import app.ui.components.FormTextField
import app.ui.components.TmButton
import app.ui.components.TmChip
import app.ui.components.TmFormField
import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel

/** A field's error from the last check, under the field. */
@Composable
private fun SeriesFieldError(state: CoachSeriesEditUiState, key: String) {
    state.errors[key]?.let { Text(it, color = LocalAppColors.current.danger, style = LocalTmTypography.current.caption) }
}

/** A number between [range], moved by [step] with the minus and plus buttons. */
@Composable
private fun SeriesStepper(value: Int, onChange: (Int) -> Unit, range: IntRange, unit: String, step: Int = 1) {
    Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.md), verticalAlignment = Alignment.CenterVertically) {
        TmButton("−", { onChange(value - step) }, variant = ButtonVariant.Secondary, enabled = value - step >= range.first)
        Text("$value $unit", color = LocalAppColors.current.textPrimary, style = LocalTmTypography.current.bodyStrong)
        TmButton("+", { onChange(value + step) }, variant = ButtonVariant.Secondary, enabled = value + step <= range.last)
    }
}

/** The series form's first page: title, first date, start time, length and the venue. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SeriesBasicsStep(state: CoachSeriesEditUiState, model: CoachSeriesEditViewModel) {
    val form = state.form
    TmFormField("课程名称", required = true) {
        FormTextField(form.title, model::setTitle, placeholder = "比如 周四晚 新手小班", maxLength = 30, isError = "title" in state.errors)
        SeriesFieldError(state, "title")
    }
    TmFormField("第一节", required = true, hint = if (state.firstDateLocked) "已经排过课，第一节日期不能修改" else null) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            (0L until 14L).map { state.today.plusDays(it) }.forEach { date ->
                TmChip("${date.monthValue}/${date.dayOfMonth}", form.firstDate == date, { model.setDate(date) }, enabled = !state.firstDateLocked)
            }
        }
        SeriesFieldError(state, "first_date")
    }
    TmFormField("开始时间", required = true) {
        TmChip(form.formatStartTime(), false, model::openTimeSheet)
        SeriesFieldError(state, "start_hm")
    }
    TmFormField("时长", required = true) {
        SeriesStepper(form.durationMin, model::setDuration, 30..240, "分钟", step = 15)
        SeriesFieldError(state, "duration_min")
    }
    TmFormField("球场", required = true, hint = state.address) {
        TmButton(if (form.hasLocation) "已选位置 · 点击修改" else "在地图上选择球场", model::openMap, variant = ButtonVariant.Secondary)
        FormTextField(form.venueName, model::setVenueName, placeholder = "球场名称", maxLength = 100, isError = "venue_name" in state.errors)
        SeriesFieldError(state, "venue_name")
    }
}

/** The series form's second page: how students sign up, the seats, the lesson rules, the fee and the note. */
@Composable
fun SeriesScheduleStep(state: CoachSeriesEditUiState, model: CoachSeriesEditViewModel) {
    val form = state.form
    TmFormField("报名方式", required = true, hint = if (state.editing) "报名方式不能修改，要改请新建一门课程" else null) {
        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            TmChip("固定班", form.rosterMode != "open", { model.setRosterMode("fixed") }, enabled = !state.editing)
            TmChip("开放课", form.rosterMode == "open", { model.setRosterMode("open") }, enabled = !state.editing)
        }
    }
    TmFormField("人数上限", required = true) {
        SeriesStepper(form.seats, model::setSeats, 1..19, "人")
        SeriesFieldError(state, "student_seats")
    }
    TmFormField("每节扣课时") {
        SeriesStepper(form.lessonCost, model::setLessonCost, 0..4, "节")
        SeriesFieldError(state, "lesson_cost")
    }
    TmFormField("请假截止", hint = "开课前 ${form.leaveCutoffHours} 小时前可以请假") {
        SeriesStepper(form.leaveCutoffHours, model::setLeaveCutoff, 0..48, "小时")
        SeriesFieldError(state, "leave_cutoff_hours")
    }
    TmFormField("优先报名", hint = "上节到课的学员可以提前 ${form.priorityHours} 小时报名") {
        SeriesStepper(form.priorityHours, model::setPriority, 0..72, "小时")
        SeriesFieldError(state, "priority_hours")
    }
    TmFormField("费用") {
        FormTextField(
            form.fee,
            model::setFee,
            placeholder = "只用于展示",
            isError = "fee" in state.errors,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            prefix = "¥",
        )
        SeriesFieldError(state, "fee")
    }
    TmFormField("备注") {
        FormTextField(form.note, model::setNote, placeholder = "比如 带好球拍和水，场地有球", maxLength = 200, maxLines = 3, isError = "note" in state.errors)
        SeriesFieldError(state, "note")
    }
}
