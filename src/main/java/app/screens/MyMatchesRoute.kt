/*
 * Shows the user's matches from MyMatchesViewModel's state: a header, the count summary, a tab row
 * and a lazy list of the selected tab's section, closed by one footer item for loading, error,
 * empty or paging. Taps on tabs, retry, load more and the reconfirm buttons go to the view model,
 * and what the screen shows is read back from the state it collects. Navigation leaves through the
 * callbacks. Declining goes through a dialog that shows while the state holds a
 * pendingDeclineConfirmMatchId.
 */
package app.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.format.LocalTmTypography
import app.mymatches.MyMatchesSummary
import app.mymatches.MyMatchesTab
import app.home.ui.ViewModelActionRef
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.ConfirmDialog
import app.ui.components.TmButton
import com.cyrovia.app.feature.feedback.PlayerFeedbackViewModel
import com.cyrovia.app.feature.mymatches.MyMatchesViewModel

/**
 * The user's matches, in a tab for those they started and one for those they joined. A row opens
 * its match; a finished match offers feedback on its players, and a joined match whose host asks
 * for a reconfirm offers 确认参加 and 不去了 (confirmed in a dialog). An empty tab offers to start a
 * match or to find one.
 */
@Composable
fun MyMatchesRoute(
    onBack: () -> Unit,
    onOpenMatch: (Any?) -> Unit,
    onCreateMatch: () -> Unit,
    onFindMatches: () -> Unit,
    onOpenFeedback: (Any?) -> Unit,
    viewModel: MyMatchesViewModel,
    feedbackViewModel: PlayerFeedbackViewModel,
) {
    // Every new state recomposes the whole screen, so the tabs, the list and the dialog always
    // reflect the same snapshot.
    val state by viewModel.uiState.collectAsState()
    val colors = LocalAppColors.current
    val tab = state.selectedTab
    // Each tab has its own section, with its own matches, loading flags, error and end-of-list, so
    // switching tabs shows the other section as it was left.
    val section = state.stateFor(tab.listType)
    // Keyed on the view model, so refresh runs when the route enters composition, not on each
    // recomposition.
    LaunchedEffect(viewModel) { viewModel.refresh() }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(AppSpacing.sm), verticalAlignment = Alignment.CenterVertically) {
            TmButton("返回", onBack, variant = ButtonVariant.Text, size = ButtonSize.S)
            Text("我的球局", color = colors.textPrimary)
        }
        // The summary over the tabs: how many matches I started and joined, and the court I play at most.
        MyMatchesSummary(colors, LocalTmTypography.current, state.myCreatedCount, state.myJoinedCount, state.favoriteCourt)
        // The selected index is the enum's ordinal, so the tabs must be drawn in
        // MyMatchesTab.entries order, as the loop below does.
        TabRow(selectedTabIndex = tab.ordinal) {
            MyMatchesTab.entries.forEach { entry ->
                val count = if (entry == MyMatchesTab.INITIATED) state.myCreatedCount else state.myJoinedCount
                Tab(
                    selected = entry == tab,
                    onClick = { viewModel.onTabSelected(entry) },
                    text = { Text((if (entry == MyMatchesTab.INITIATED) "我发起的" else "我参加的") + " $count") },
                )
            }
        }
        // weight(1f) gives the list the height left under the header, summary and tabs, so only
        // the list scrolls.
        LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
            // Rows are keyed by matchId, so a section holding the same matchId twice makes the
            // lazy list throw.
            items(section.matches, key = { it.matchId }) { match ->
                Column(
                    Modifier.fillMaxWidth().clickable { onOpenMatch(match.matchId) }.padding(AppSpacing.md),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                ) {
                    Text(match.title, color = colors.textPrimary)
                    Text(
                        "${match.district} ${match.venueName} · ${match.participantCount}/${match.participantCapacity}",
                        color = colors.textSecondary,
                    )
                    // Only in the joined tab; the status is compared ignoring case, so PENDING
                    // counts as pending too.
                    if (tab == MyMatchesTab.JOINED && match.myReconfirmStatus.equals("pending", ignoreCase = true)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("发起人请你确认是否到场", Modifier.weight(1f), color = colors.textSecondary)
                            // While any match is being reconfirmed, 不去了 is disabled on every row,
                            // and the spinner shows only on the row whose id matches.
                            val busy = state.reconfirmingMatchId != null
                            TmButton("不去了", { viewModel.requestDecline(match.matchId) }, variant = ButtonVariant.Secondary, size = ButtonSize.S, enabled = !busy)
                            TmButton("确认参加", { viewModel.reconfirmYes(match.matchId) }, size = ButtonSize.S, loading = state.reconfirmingMatchId == match.matchId)
                        }
                    }
                    // An endTime of 0 or less never offers feedback; with nowMs 1000, an endTime
                    // of 900 shows the button and one of 1100 does not.
                    if (match.endTime in 1..state.nowMs) {
                        TmButton("评价球友", {
                            // The feedback view model is given the match first, then the screen
                            // navigates to feedback.
                            feedbackViewModel.open(match.matchId)
                            onOpenFeedback(match.matchId)
                        }, variant = ButtonVariant.Text, size = ButtonSize.S)
                    }
                }
            }
            item {
                // The first true branch wins: loading beats an error, an error beats the empty
                // prompt, and load more shows only when none of these hold. A section that has
                // matches and an error shows the error under its rows.
                when {
                    section.isInitialLoading || section.isLoadingMore ->
                        CircularProgressIndicator(Modifier.padding(AppSpacing.md))
                    section.error != null -> Column(Modifier.padding(AppSpacing.md)) {
                        Text(section.error, color = colors.textSecondary)
                        TmButton("重试", { viewModel.retry(tab) }, variant = ButtonVariant.Text, size = ButtonSize.S)
                    }
                    section.matches.isEmpty() -> Column(Modifier.padding(AppSpacing.md)) {
                        Text("还没有球局", color = colors.textSecondary)
                        if (tab == MyMatchesTab.INITIATED) {
                            TmButton("发起球局", onCreateMatch, size = ButtonSize.S)
                        } else {
                            TmButton("去找球局", onFindMatches, size = ButtonSize.S)
                        }
                    }
                    // Paging happens only on a tap here, not on scroll; once endReached is set,
                    // the footer is empty.
                    !section.endReached ->
                        TmButton("加载更多", { viewModel.loadMore(tab) }, variant = ButtonVariant.Text, size = ButtonSize.S)
                }
            }
        }
    }
    // The decline dialog: its confirm and dismiss are ViewModelActionRef's kinds 28 and 29 (confirmDecline, dismissDecline).
    ConfirmDialog(
        visible = state.pendingDeclineConfirmMatchId != null,
        title = "不去了？",
        message = "确认后你将退出这场球局",
        confirmText = "不去了",
        onConfirm = ViewModelActionRef(viewModel, 28),
        onDismiss = ViewModelActionRef(viewModel, 29),
        loading = state.reconfirmingMatchId != null,
        destructive = true,
    )
}
