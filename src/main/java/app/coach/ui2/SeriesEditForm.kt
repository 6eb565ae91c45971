package app.coach.ui2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.navigation3.NavActions
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.common2.CollectSessionEvents
import app.ui.common2.ErrorView
import app.ui.common2.LoadingSkeleton
import app.ui.components.FormTextField
import app.ui.components.TmBottomSheet
import app.ui.components.TmButton
import app.ui.components.TmChip
import app.feature.match.VenueSuggestion
import kotlinx.coroutines.launch
import app.ui.components.TmDialog
import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel
import components.AppTopBar

/**
 * The series form (coach_series_edit, the first commit's CoachSeriesEditScreen in short): a new series, or the series
 * of the route's seriesId, over the first commit's pages SeriesBasicsStep (name, first date, start time from its sheet,
 * length, venue searched in its sheet) and SeriesScheduleStep (booking mode, seats, lesson cost, leave cutoff, priority,
 * fee, note). Back steps back a page or leaves through [navActions]; the view model's messages go to [onMessage].
 */
@OptIn(ExperimentalLayoutApi::class)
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
                    // The first commit's two pages (SeriesEditSteps): date, start time, length and venue; then the booking
                    // mode, seats, lesson cost, leave cutoff, priority, fee and note.
                    if (state.step == SeriesEditStep.TimePlace) SeriesBasicsStep(state, model) else SeriesScheduleStep(state, model)
                }
                val last = state.step == SeriesEditStep.PeopleRules
                TmButton(
                    if (!last) "下一步" else if (state.editing) "保存" else "完成", if (last) model::submit else model::next,
                    Modifier.fillMaxWidth().padding(AppSpacing.screenHorizontal, AppSpacing.sm), loading = state.submitting,
                )
            }
        }
    }
    TmBottomSheet(state.showTimeSheet, model::closeTimeSheet, title = "开始时间") {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            (6..22).flatMap { hour -> listOf(hour to 0, hour to 30) }.forEach { (hour, minute) ->
                TmChip("%02d:%02d".format(hour, minute), form.startHour == hour && form.startMinute == minute, { model.setTime(hour, minute) })
            }
        }
    }
    SeriesVenueSheet(state, model)
    TmDialog(
        state.showApplyDialog, "下一节也按新的来吗？", "选“下一节也改”会通知名单里的学员", { model.answerApplyToNext(false) },
        { model.answerApplyToNext(true) }, confirmLabel = "下一节也改", dismissLabel = "只改以后的", dismissOnScrimTap = false,
    )
}

/** The series' venue searched around its point (CoachSeriesEditViewModel.searchVenues); a picked place fills the venue and its position. */
@Composable
private fun SeriesVenueSheet(state: CoachSeriesEditUiState, model: CoachSeriesEditViewModel) {
    var query by remember { mutableStateOf("") }
    var results by remember { mutableStateOf<List<VenueSuggestion>>(emptyList()) }
    val scope = rememberCoroutineScope()
    TmBottomSheet(state.showMap, model::closeMap, title = "选择球场位置") {
        FormTextField(query, { query = it }, placeholder = "搜索球场名称")
        TmButton("搜索", { scope.launch { results = model.searchVenues(query, state.form.latitude, state.form.longitude) } })
        results.forEach { venue ->
            TmChip(venue.title + (venue.address?.let { " · $it" } ?: ""), false, { model.onMapConfirmed(venue.latitude, venue.longitude, venue.title) })
        }
    }
}
