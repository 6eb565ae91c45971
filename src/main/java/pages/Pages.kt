/*
 * Holds the coach workbench screen. It reads the workbench view model's state, tells the view
 * model once where the screen was opened from, and shows each of its events as a toast. It then
 * renders a spinner, a retryable failure or the workbench list. The list is a header, one row per
 * week entry, an entries row and an overview, each drawn by renderer objects chosen by a number.
 */
package pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.circles.ui.ComposeSlotRenderer
import app.circles.ui.ListItemKeyMapper
import app.coach.ui.StudentSessionsActions
import app.coach.ui2.CoachSectionRenderer
import app.coach.ui2.CoachWorkbenchNav
import app.coach.ui2.CourseContentLambda
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.EmptyState
import app.ui.components.LocalToast
import com.cyrovia.app.feature.coach.CoachWorkbenchViewModel
import components.AppTopBar
import components.LoadingIndicator

/** Pages that app/action/ScreenContentLambda2 shows. */
object Pages {
    /**
     * The coach workbench (ScreenContentLambda2 kind 23; route coach_workbench): this week's sessions under their
     * header, the course, student and invite entries, and the last 30 days. [from] is where it was opened from.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun CoachWorkbenchRoute(from: String?, nav: CoachWorkbenchNav, viewModel: CoachWorkbenchViewModel = hiltViewModel()) {
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        val toast = LocalToast.current
        // Both effects are keyed on viewModel, so each runs once per view model rather than on
        // every recomposition; a null from is sent as an empty string.
        LaunchedEffect(viewModel) { viewModel.onShown(from.orEmpty()) }
        // Events are collected for as long as the screen stays composed, and each one becomes a
        // toast.
        LaunchedEffect(viewModel) { viewModel.events.collect { toast.show(it) } }
        Column(Modifier.fillMaxSize().background(LocalAppColors.current.background)) {
            AppTopBar("教练工作台", actions = { CourseContentLambda(nav, CourseContentLambda.TOP_BAR)(this) })
            when {
                // The spinner and the failure show only while there is no status yet; after that,
                // reloads and errors leave the list in place.
                state.loading && !state.hasStatus -> LoadingIndicator()
                !state.hasStatus && state.error != null ->
                    EmptyState("加载失败", message = state.error, actionLabel = "重试", onAction = viewModel::retry)
                // The list as callbacks2.SwitchLambda kind 17 (still out) builds it.
                else -> LazyColumn(
                    Modifier.weight(1f),
                    contentPadding = PaddingValues(AppSpacing.screen),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
                ) {
                    item(key = "week_header") { CoachSectionRenderer(1, state)() }
                    val items = state.week
                    val rowActions = StudentSessionsActions(nav.onOpenSession)
                    // The key and the content type both come from ListItemKeyMapper over the same
                    // items, differing only in the number passed; the key is cast to the shape
                    // that items() expects.
                    items(
                        count = items.size,
                        key = ListItemKeyMapper(items, 19) as (Int) -> Any,
                        contentType = ListItemKeyMapper(items, 20),
                    ) { index -> ComposeSlotRenderer(8, items, rowActions).invoke(this, index, currentComposer, 0) }
                    item(key = "entries") { CourseContentLambda(nav, CourseContentLambda.ACTION_ROW)(this) }
                    item(key = "overview") { CoachSectionRenderer(3, state)() }
                }
            }
        }
    }
}
