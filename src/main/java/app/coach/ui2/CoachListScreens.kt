/*
 * Provides the coach workbench's two lists: students, with search, filter chips, paging and the
 * add, more and export dialogs, and class series, by tab, reloaded quietly on return. Each screen
 * collects its view model's uiState and picks, in the same order, a skeleton for a first load, an
 * error view with retry, an empty state, or a LazyColumn. Dialog visibility lives in remembered
 * MutableState objects. Some of these are handed to CoachUiLambda so content built there can open
 * or close them. Writes report through state.busy and state.writeError.
 */
package app.coach.ui2

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.coach.ui.CoachUiLambda
import java.time.YearMonth
import androidx.lifecycle.compose.LifecycleResumeEffect
import app.coach.list.ClassSeriesCard
import app.navigation3.NavActions
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.common2.ErrorView
import app.ui.common2.LoadingSkeleton
import app.ui.components.EmptyState
import app.ui.components.FormTextField
import app.ui.components.TmChip
import app.ui.components.TmTextButton
import app.ui.components.TmTopBar
import com.cyrovia.app.feature.coach.CoachSeriesListViewModel
import com.cyrovia.app.feature.coach.CoachStudentsViewModel
import components.StudentListItem

/**
 * This must have an entry for every StudentFilter. getValue in the chip row throws
 * NoSuchElementException for a missing one.
 */
private val FILTER_LABELS = mapOf(
    StudentFilter.all to "全部", StudentFilter.active to "在读", StudentFilter.unclaimed to "待认领",
    StudentFilter.low_balance to "课时不足", StudentFilter.owing to "欠课时",
)

/**
 * Like FILTER_LABELS, this must cover every CoachTab, since the tab row reads it with getValue.
 */
private val TAB_LABELS = mapOf(CoachTab.Active to "进行中", CoachTab.Paused to "已暂停", CoachTab.Ended to "已结束")

/**
 * The workbench's 学员: the coach's students, searched by name and filtered by status; the list's end fetches the next
 * page; a student opens their page ([onOpenStudent] gets the id). Back runs [navActions].
 */
@Composable
fun CoachStudentsScreen(navActions: NavActions, onOpenStudent: (String) -> Unit, model: CoachStudentsViewModel) {
    val state by model.uiState.collectAsState()
    // These are kept as MutableState objects, not delegates, because CoachUiLambda receives them
    // and flips them itself. That is how the top bar's buttons open the add dialog or the menu.
    val addState = remember { mutableStateOf(false) }
    var adding by addState
    val more = remember { mutableStateOf(false) }
    val exporting = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().background(LocalAppColors.current.background)) {
        // The top bar's trailing content comes from a CoachUiLambda that gets the model and both
        // dialog flags. It is called by hand with currentComposer and 0 so it composes inside that
        // slot.
        TmTopBar("学员", navActions) { CoachUiLambda(model, addState, more, 11)(this, currentComposer, 0) }
        Column(Modifier.padding(horizontal = AppSpacing.screenHorizontal), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            // The field shows state.query and sends each edit to model.query, so the text shown is
            // always the view model's copy.
            FormTextField(state.query, model::query, Modifier.fillMaxWidth(), placeholder = "搜索学员姓名")
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                // Chips follow StudentFilter's declaration order. Only the one equal to
                // state.filter is selected.
                StudentFilter.entries.forEach { filter -> TmChip(FILTER_LABELS.getValue(filter), state.filter == filter, { model.filter(filter) }) }
            }
        }
        when {
            // The skeleton shows only when there is nothing yet. A reload with items keeps the
            // list, but any error replaces the list, even with items loaded.
            state.loading && state.items.isEmpty() -> LoadingSkeleton(Modifier.fillMaxWidth())
            state.error != null -> ErrorView(state.error!!, model::refresh, Modifier.fillMaxSize())
            // The empty text depends on the query. A blank query means no students at all; for
            // example, "张" with no match reads 没有找到这个学员.
            state.items.isEmpty() -> EmptyState(if (state.query.isBlank()) "还没有学员" else "没有找到这个学员")
            else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(AppSpacing.screenHorizontal, AppSpacing.sm)) {
                // Keys are student ids, which must be unique in a LazyColumn; a duplicate id makes
                // it throw.
                items(state.items, key = { it.studentId }) { student ->
                    StudentListItem(student.displayName, student.avatar, Modifier.fillMaxWidth(), student.status, student.note, student.claimed) {
                        onOpenStudent(student.studentId)
                    }
                }
                // Paging: a trailing empty item launches model.more() when it is composed, that
                // is, when the list's end scrolls into view. Keying on the cursor fires once per
                // page. A null cursor means no further page and drops the item.
                if (state.cursor != null) item { LaunchedEffect(state.cursor) { model.more() } }
            }
        }
    }
    // 添加学员: a student without an account yet, by the name the coach calls them, billed by lessons (CoachStudentsViewModel.add).
    if (adding) {
        // Remembered inside `if (adding)`, so closing the dialog discards the text and reopening
        // starts empty.
        var name by remember { mutableStateOf("") }
        // CoachUiLambda 13 adds them (CoachStudentsViewModel.add) and closes the dialog; the list reloads to show them.
        val add = remember(model) { CoachUiLambda(model, addState, { _: String -> }, 13) }
        // Confirm sends the trimmed name with "package" and an empty list. It is gated only by
        // state.busy, and failures show as writeError.
        AlertDialog(
            onDismissRequest = { adding = false },
            title = { Text("添加学员") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                    FormTextField(name, { name = it }, Modifier.fillMaxWidth(), placeholder = "学员的称呼，如：张三")
                    state.writeError?.let { Text(it, color = LocalAppColors.current.danger) }
                }
            },
            confirmButton = { TextButton({ add(name.trim(), "package", emptyList<String>()) }, enabled = !state.busy) { Text("添加") } },
            dismissButton = { TextButton({ adding = false }) { Text("取消") } },
        )
    }
    // 更多 (CoachUiLambda 11): 邀请学员 opens the invite code (NavActions 5), 导出本月 the month's statement (CoachUiLambda 12).
    if (more.value) AlertDialog({ more.value = false }, {}, text = { Column { CoachUiLambda(NavActions(navActions.navController, 5), more, exporting, 12)(this, currentComposer, 0) } })
    // 导出本月: the month's lessons and attendance per student as CSV (CoachStudentsViewModel.export), shown and shared.
    if (exporting.value) {
        // The CSV is held only while the dialog is open. Closing it drops the text, so the next
        // opening asks to generate again.
        var csv by remember { mutableStateOf<String?>(null) }
        // Fixed when the dialog opens, in YearMonth's year-month form. The month named in the
        // title is the same one sent to export.
        val month = remember { YearMonth.now().toString() }
        val context = LocalContext.current
        // Two stages: 生成 calls model.export with a callback that stores the CSV, which swaps the
        // button to 分享. 分享 then opens a chooser for an ACTION_SEND intent that carries the CSV as
        // text/csv EXTRA_TEXT.
        AlertDialog(
            onDismissRequest = { exporting.value = false },
            title = { Text("导出 $month") },
            text = { Column { Text(csv ?: "生成本月每位学员的课时与到课对账表（CSV）"); state.writeError?.let { Text(it, color = LocalAppColors.current.danger) } } },
            confirmButton = {
                if (csv == null) TextButton({ model.export(month) { csv = it } }, enabled = !state.busy) { Text("生成") }
                else TextButton({ context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/csv").putExtra(Intent.EXTRA_TEXT, csv), "分享对账表")) }) { Text("分享") }
            },
            dismissButton = { TextButton({ exporting.value = false }) { Text("关闭") } },
        )
    }
}

/**
 * The workbench's 课程: the coach's class series by tab (进行中, 已暂停, 已结束); 新建课程 runs [onCreate], a series runs
 * [onOpenSeries] with its id. Coming back reloads the tabs already shown; a manual refresh's failure goes to [onMessage].
 * Back runs [navActions].
 */
@Composable
fun CoachSeriesListScreen(navActions: NavActions, onCreate: () -> Unit, onOpenSeries: (String) -> Unit, onMessage: (String) -> Unit, model: CoachSeriesListViewModel) {
    val state by model.uiState.collectAsState()
    // The loading, error and items of the selected tab only. Each tab keeps its own state in the
    // view model.
    val tab = state.stateFor(state.tab)
    // Coming back to the list (from the series form) reloads it; the first showing is the view model's own load.
    var shown by rememberSaveable { mutableStateOf(false) }
    // Runs on every resume. The first resume only sets `shown`, and later ones call
    // refreshSilently. Because `shown` is saveable, a configuration change does not count as a
    // first showing again.
    LifecycleResumeEffect(model) {
        if (shown) model.refreshSilently()
        shown = true
        onPauseOrDispose {}
    }
    // Collects the model's event strings while the screen is composed and passes each one to
    // onMessage.
    LaunchedEffect(model) { model.events.collect(onMessage) }
    Column(Modifier.fillMaxSize().background(LocalAppColors.current.background)) {
        TmTopBar("课程", navActions) { TmTextButton("新建课程", onCreate) }
        Row(Modifier.padding(horizontal = AppSpacing.screenHorizontal), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            // One chip per CoachTab in declaration order; tapping a chip calls selectTab.
            CoachTab.entries.forEach { t -> TmChip(TAB_LABELS.getValue(t), state.tab == t, { model.selectTab(t) }) }
        }
        when {
            // The same order as the students list: skeleton, then error with retry, then empty.
            // The empty state offers 新建课程 only on the Active tab.
            tab.loading && tab.items.isEmpty() -> LoadingSkeleton(Modifier.fillMaxWidth())
            tab.error != null -> ErrorView(tab.error, model::retry, Modifier.fillMaxSize())
            tab.items.isEmpty() -> EmptyState("还没有课程", actionLabel = if (state.tab == CoachTab.Active) "新建课程" else null, onAction = onCreate)
            else -> LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(AppSpacing.screenHorizontal, AppSpacing.md),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            ) {
                // Keyed by series id, so the ids must be unique. The card hands the id, not the
                // series, to onOpenSeries.
                items(tab.items, key = { it.seriesId }) { series -> ClassSeriesCard(series, { onOpenSeries(series.seriesId) }, Modifier) }
            }
        }
    }
}
