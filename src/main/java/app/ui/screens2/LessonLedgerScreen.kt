/*
 * Shows a student's lesson balance and ledger entries with one coach, read from the view model's
 * state. A whole-screen spinner or error view appears only while no entries are held; otherwise a
 * lazy list shows the balance, the entries and a paging footer. The next page is asked for in two
 * ways: automatically as the last rows compose, and by a button while a cursor remains. An
 * optional bottom bar sits under the content.
 */
package app.ui.screens2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.ClassFormatter
import app.ui.components.EmptyState
import app.ui.components.LoadingSpinner
import app.ui.components.TmButton
import app.ui.components.TmListItem
import com.cyrovia.app.feature.classes.MyLessonLedgerViewModel
import components.AppTopBar

/**
 * The student's lesson ledger with one coach (route coach/ledger/{coachId}, ScreenContent kind 4): the balance,
 * then the entries as callbacks2.SwitchLambda kind 11 (still out) lists them (the note or kind, the date, the
 * change), the next page asked for near the end; a failed first load offers a retry (MyLedgerContentLambda).
 */
@Composable
fun LessonLedgerScreen(
    coachId: String,
    onBack: () -> Unit,
    bottomBar: (@Composable () -> Unit)? = null,
    viewModel: MyLessonLedgerViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    Column(Modifier.fillMaxSize().background(colors.background)) {
        AppTopBar("课时流水", onBack = onBack)
        when {
            state.loading && state.entries.isEmpty() -> Box(Modifier.fillMaxWidth().padding(AppSpacing.screenPadding), contentAlignment = Alignment.Center) { LoadingSpinner() }
            // With entries already on screen, an error does not take over the screen; it shows as
            // a line in the footer instead.
            state.error != null && state.entries.isEmpty() ->
                EmptyState("加载失败", message = state.error, actionLabel = "重试", onAction = viewModel::refresh)
            else -> LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
                item { Text("剩余课时 ${state.balance}", Modifier.padding(AppSpacing.screenPadding), color = colors.textPrimary, style = typography.title2) }
                if (state.entries.isEmpty()) {
                    item { Text("还没有流水", Modifier.padding(AppSpacing.screenPadding), color = colors.textSecondary, style = typography.callout) }
                }
                items(state.entries.size, key = { state.entries[it].entryId }) { index ->
                    val entry = state.entries[index]
                    // Each of the last three rows launches its own effect keyed by cursor and
                    // index. With 20 entries, rows 17 to 19 each call more() once per cursor, and
                    // a new cursor after a page starts them again.
                    if (index >= state.entries.size - 3) {
                        LaunchedEffect(state.cursor, index) { viewModel.more() }
                    }
                    // The title prefers a non-blank note, then the kind, then an empty string. The
                    // time falls back to the raw createdAt text when it cannot be formatted. A
                    // positive change gets a plus sign, so 2 shows +2, while -1 and 0 show as they
                    // are.
                    TmListItem(
                        title = entry.note?.takeIf { it.isNotBlank() } ?: entry.kind.orEmpty(),
                        onClick = null,
                        subtitle = ClassFormatter.formatClassTimeInDefaultZone(entry.createdAt) ?: entry.createdAt,
                        value = if (entry.delta > 0) "+${entry.delta}" else entry.delta.toString(),
                    )
                }
                item {
                    state.error?.let { Text(it, Modifier.padding(AppSpacing.screenPadding), color = colors.textSecondary, style = typography.callout) }
                    if (state.paging) {
                        LoadingSpinner(Modifier.padding(AppSpacing.screenPadding))
                    } else if (state.cursor != null) {
                        TmButton("加载更多", viewModel::more, variant = ButtonVariant.Text, size = ButtonSize.S)
                    }
                }
            }
        }
        // The list's weight(1f) leaves room for this bar below it.
        bottomBar?.invoke()
    }
}
