package app.coach.ui2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import app.navigation3.NavActions
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.common2.CollectSessionEvents
import app.ui.common2.ErrorView
import app.ui.common2.LoadingSkeleton
import app.ui.components.FormTextField
import app.ui.components.NumberStepper
import app.ui.components.TmButton
import app.ui.components.TmDialog
import app.ui.components.TmFormField
import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel
import components.AppTopBar

/**
 * The series form (coach_series_edit, the first commit's CoachSeriesEditScreen in short): a new series, or the series
 * of the route's seriesId. Its first page takes the venue and the name (the first lesson is tomorrow at 20:00 for 90
 * minutes, shown); the second the seats, the lessons each session costs, the fee and the note. Back steps back a page
 * or leaves through [navActions]; the view model's messages go to [onMessage].
 */
@Composable
fun SeriesEditForm(navActions: NavActions, onMessage: (String) -> Unit, model: CoachSeriesEditViewModel) {
    val state by model.uiState.collectAsState()
    val form = state.form
    CollectSessionEvents(model.events, navActions, navActions, onMessage)
    BackHandler(onBack = model::back)
    Column(Modifier.fillMaxSize().background(LocalAppColors.current.background)) {
        AppTopBar(if (state.editing) "编辑课程" else "新建课程", onBack = model::back)
        when {
            state.loading -> LoadingSkeleton(Modifier.fillMaxWidth())
            state.loadError != null -> ErrorView(state.loadError!!, model::retry, Modifier.fillMaxSize())
            else -> {
                Column(
                    Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = AppSpacing.screenHorizontal),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
                ) {
                    @Composable fun field(label: String, key: String, content: @Composable () -> Unit) =
                        TmFormField(label, hint = state.errors[key]) { content() }
                    if (state.step == SeriesEditStep.TimePlace) {
                        field("第一节", "first_date") {
                            Text("${form.firstDate ?: ""} ${form.formatStartTime()} · ${form.durationMin} 分钟", color = LocalAppColors.current.textPrimary)
                        }
                        field("球场", "venue_name") { FormTextField(form.venueName, model::setVenueName, Modifier.fillMaxWidth(), placeholder = "球场名称") }
                        field("课程名", "title") { FormTextField(form.title, model::setTitle, Modifier.fillMaxWidth(), placeholder = "例如：周六网球入门") }
                    } else {
                        field("学员上限", "student_seats") { NumberStepper(form.seats, model::setSeats, 1..19, unit = "人") }
                        field("每节扣几节", "lesson_cost") { NumberStepper(form.lessonCost, model::setLessonCost, 0..4, unit = "节") }
                        field("每节费用（选填）", "fee") { FormTextField(form.fee, model::setFee, Modifier.fillMaxWidth(), placeholder = "元") }
                        field("课程说明（选填）", "note") { FormTextField(form.note, model::setNote, Modifier.fillMaxWidth(), maxLines = 4) }
                    }
                }
                val last = state.step == SeriesEditStep.PeopleRules
                TmButton(
                    if (!last) "下一步" else if (state.editing) "保存" else "完成", if (last) model::submit else model::next,
                    Modifier.fillMaxWidth().padding(AppSpacing.screenHorizontal, AppSpacing.sm), loading = state.submitting,
                )
            }
        }
    }
    TmDialog(
        state.showApplyDialog, "下一节也按新的来吗？", "选“下一节也改”会通知名单里的学员", { model.answerApplyToNext(false) },
        { model.answerApplyToNext(true) }, confirmLabel = "下一节也改", dismissLabel = "只改以后的", dismissOnScrimTap = false,
    )
}
