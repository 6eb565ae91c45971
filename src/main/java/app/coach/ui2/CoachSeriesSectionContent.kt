/*
 * Renders one section of the series editing form, chosen by caseIndex, from a read-only
 * SeriesEditState and SeriesForm draft. Controls never change the draft directly. Each one is
 * handed a view model method such as setSeats or openMap, so edits go through the view model and
 * return as new state on the next composition. Validation errors are looked up in ui.fieldErrors
 * by a string key per field.
 */
package app.coach.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel
import app.ui.common2.HintText
import app.theme.AppSpacing
import app.ui.components.FormTextField
import app.ui.components.NumberStepper
import app.ui.components.PickerField
import app.ui.components.getChineseName

// Sections of the coach series editor, selected by [caseIndex].
public class CoachSeriesSectionContent(
  public val uiState: SeriesEditState,
  public val draft: SeriesForm,
  public val viewModel: CoachSeriesEditViewModel,
  public val caseIndex: Int,
) {
  /**
   * This constructor takes the same arguments in a different order and only reorders them into the
   * primary constructor.
   */
  public constructor(
    draft: SeriesForm,
    viewModel: CoachSeriesEditViewModel,
    uiState: SeriesEditState,
    caseIndex: Int,
  ) : this(uiState, draft, viewModel, caseIndex)

  @Composable
  public operator fun invoke(
    scope: Any,
  ) {
    val vm = viewModel
    val ui = uiState
    val form = draft
    when(caseIndex) {
      0 -> {
        // While modeLocked is true, both options are disabled through !locked and a hint is shown.
        // isFixed() picks the selected option, so exactly one of the two is marked.
        val locked = ui.modeLocked
        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
          ModeOption("固定班", "学员每周自动在名单里，来不了请假", form.isFixed(), !locked,
              CoachSeriesEditLambda(vm, 2), Modifier.weight(1f))
          ModeOption("开放课", "每节各自报名，满员可以候补", !form.isFixed(), !locked,
              CoachSeriesEditLambda(vm, 3), Modifier.weight(1f))
        }
        if (locked) {
          HintText("报名方式不能修改，要改请新建一门课程")
        }
      }
      1 -> {
        // Each stepper is given its own bounds, here 1..19 seats. The key passed to FieldError is
        // the same string the isError checks use, so the two must be kept in step when renaming a
        // field.
        NumberStepper(form.studentSeats, vm::setSeats, 1..19, unit = "人")
        FieldError(ui, "student_seats")
      }
      2 -> {
        NumberStepper(form.lessonCost, vm::setLessonCost, 0..4, unit = "节")
        FieldError(ui, "lesson_cost")
      }
      3 -> {
        NumberStepper(form.leaveCutoffHours, vm::setLeaveCutoff, 0..48, unit = "小时")
        // The hint interpolates the current value, so with leaveCutoffHours = 6 it shows 6.
        HintText("开课前 ${form.leaveCutoffHours} 小时前可以请假")
        FieldError(ui, "leave_cutoff_hours")
      }
      4 -> {
        NumberStepper(form.priorityHours, vm::setPriority, 0..72, unit = "小时")
        HintText("上节到课的学员可以提前 ${form.priorityHours} 小时报名")
        FieldError(ui, "priority_hours")
      }
      5 -> {
        FormTextField(form.fee, vm::setFee, placeholder = "只用于展示",
            isError = ui.fieldErrors.containsKey("fee"),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), prefix = "¥")
        FieldError(ui, "fee")
      }
      6 -> {
        FormTextField(form.note, vm::setNote, placeholder = "比如 带好球拍和水，场地有球", maxLength = 200,
            maxLines = 3, isError = ui.fieldErrors.containsKey("note"))
        FieldError(ui, "note")
      }
      7 -> {
        val firstDate = form.firstDate
        // Once sessions are scheduled, the first date is shown read-only. The label is month, day
        // and weekday, or "—" when firstDate is null, and the click handler is empty with enabled
        // = false.
        if (ui.hasScheduledSessions) {
          PickerField(firstDate?.let { date ->
            "${date.monthValue} 月 ${date.dayOfMonth} 日 ${getChineseName(date.dayOfWeek)}"
          }, "—", {}, enabled = false)
          HintText("已经排过课，第一节日期不能修改")
        } else {
          xg.a_2.h(horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
              content = a0.j1_2(ui, form, vm, 25))
        }

        // The weekday hint is shown in both branches, but only when firstDate is non-null.
        firstDate?.let { date ->
          "每${getChineseName(date.dayOfWeek)}上课"
        }?.let { it ->
          HintText(it)
        }
        FieldError(ui, "first_date")
      }
      8 -> {
        PickerField(form.startTimeText(), "选择开始时间", vm::openTimeSheet)
        FieldError(ui, "start_hm")
      }
      9 -> {
        // The stepper gets step 15 within 30..240 minutes.
        NumberStepper(form.durationMin, vm::setDuration, 30..240, step = 15, unit = "分钟")
        FieldError(ui, "duration_min")
      }
      10 -> {
        // The picker label is null unless hasLocation() is true. The picker and the name field
        // share the venue_name error key, so one error marks both.
        PickerField(if (form.hasLocation()) "已选位置 · 点击修改" else null, "在地图上选择球场", vm::openMap,
            isError = ui.fieldErrors.containsKey("venue_name"))
        FormTextField(form.venueName, vm::setVenueName, placeholder = "球场名称，比如 黄龙体育中心 5 号场",
            maxLength = 100, isError = ui.fieldErrors.containsKey("venue_name"))
        // ifBlank { null } makes an empty or whitespace-only venueHint render nothing.
        ui.venueHint?.ifBlank { null }?.let { it ->
          HintText(it)
        }
        FieldError(ui, "venue_name")
      }
      else -> {
        // Any index outside 0..10 renders the title field.
        FormTextField(form.title, vm::setTitle, placeholder = "比如 周四晚 新手小班", maxLength = 30,
            isError = ui.fieldErrors.containsKey("title"))
        FieldError(ui, "title")
      }
    }
  }
}
