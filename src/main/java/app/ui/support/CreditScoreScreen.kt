/*
 * Shows the credit page: a summary card, the record list with paging, and a level-up dialog. All
 * of it is read from the view model's uiState as it is at each composition. The summary and the
 * record list come from the same state object, and paging goes through loadMore. A pending level
 * drives a dialog drawn outside the page's column. Both ways of closing that dialog call
 * dismissLevelUp, which clears the pending level.
 */
package app.ui.support

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import app.coach.ui.CoachUiLambda
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.LoadingSpinner
import app.ui.components.PrimaryButton
import app.ui.components.SectionHeader
import app.ui.components.TmCard
import com.cyrovia.app.feature.credit.CreditScoreViewModel
import components.AppTopBar

/**
 * The user's credit (route credit_score; RouteComposables tag 16): score and level, match totals and recent
 * violations, then the record history (CoachUiLambda body 16) page by page; a level reached since the last
 * visit is celebrated (CoachUiLambda body 15).
 */
@Composable
fun CreditScoreScreen(onBack: () -> Unit, viewModel: CreditScoreViewModel = hiltViewModel()) {
    val state = viewModel.uiState
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    Column(Modifier.fillMaxSize()) {
        AppTopBar("信用分", onBack = onBack)
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(AppSpacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.contentGap),
        ) {
            val credit = state.credit
            // The spinner shows only while nothing has been loaded yet. A refresh or a page load
            // with a credit already present keeps the card on screen.
            if (credit == null && state.isLoading) {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { LoadingSpinner() }
            }
            // An error is shown above the card and does not hide it, so stale data stays visible
            // with the message.
            state.error?.let { Text(it, color = colors.textSecondary, style = typography.callout) }
            if (credit != null) {
                TmCard(Modifier.fillMaxWidth()) {
                    Text("我的信用分", color = colors.textSecondary, style = typography.callout)
                    Text(credit.creditScore.toString(), color = colors.textPrimary, style = typography.numDisplay)
                    Text("信用等级 " + credit.creditLevel, color = colors.textPrimary, style = typography.bodyStrong)
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        // Completed matches are shown over the total, for example "完成球局 8/10" for
                        // 8 of 10.
                        Text("完成球局 ${credit.completedMatches}/${credit.totalMatches}", color = colors.textSecondary, style = typography.callout)
                        Text("近30天违约 ${credit.violationCount30d} 次", color = colors.textSecondary, style = typography.callout)
                    }
                }
            }
            SectionHeader("信用记录")
            // The empty note waits until loading ends, so an empty list is not reported while the
            // first page is still on its way.
            if (state.records.isEmpty() && !state.isLoading) {
                Text("暂无信用记录", color = colors.textSecondary, style = typography.callout)
            }
            // The records are drawn by CoachUiLambda body 16 inside this Column's scope. It is
            // called directly with the current composer and no changed flags.
            Column { CoachUiLambda(state.records, typography, colors, 16)(this, currentComposer, 0) }
            // The button stays while the state reports more pages. Its loading flag follows
            // isLoadingMore, not the first load.
            if (state.hasMore) {
                PrimaryButton("加载更多", viewModel::loadMore, Modifier.fillMaxWidth(), variant = ButtonVariant.Text, size = ButtonSize.S, loading = state.isLoadingMore)
            }
        }
    }
    // Placed outside the page column, the dialog shows over the page. Tapping outside it and the
    // body's own button both call dismissLevelUp.
    state.pendingLevelUpTo?.let { level ->
        Dialog(onDismissRequest = viewModel::dismissLevelUp) {
            TmCard(Modifier.fillMaxWidth()) {
                CoachUiLambda(level, null, viewModel::dismissLevelUp, 15)(this, currentComposer, 0)
            }
        }
    }
}
