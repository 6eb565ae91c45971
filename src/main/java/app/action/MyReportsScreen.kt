/*
 * Renders the signed-in user's report history from the view model's state flow, picking one of
 * four bodies in a fixed order: a spinner, a retry message, an empty message, or the report list.
 * Each row is drawn by ReportRow, which gets its badge text and tone from the two private
 * ReportStatus extensions at the end. The spinner and error bodies take over only while no items
 * are held, so a page load that is running or has failed keeps the rows already shown.
 */
package app.action

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import app.format.DisplayFormat
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.AppCard
import app.ui.components.BadgeTone
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.EmptyState
import app.ui.components.TmBadge
import app.ui.components.TmButton
import com.cyrovia.app.data.repository.MyReportItem
import com.cyrovia.app.data.repository.ReportStatus
import com.cyrovia.app.feature.report.MyReportsViewModel
import components.AppTopBar

/**
 * The user's own reports ("my_reports", the privacy page's 我的举报), over [MyReportsViewModel]'s
 * [ReportsState]: each report's reason, what was reported, its review state and the reply, newest first;
 * a failed first load offers a retry, and more pages load from the list's end.
 */
@Composable
fun MyReportsScreen(onBack: () -> Unit, viewModel: MyReportsViewModel = hiltViewModel()) {
    // collectAsState recomposes the screen on every new state; the when below is read top to
    // bottom, so the first matching case wins.
    val state by viewModel.state.collectAsState()
    Column(Modifier.fillMaxSize().background(LocalAppColors.current.background)) {
        AppTopBar("我的举报", onBack = onBack)
        when {
            // Example: loading true with three items already held falls through to the list, where
            // only the load-more button shows progress.
            state.loading && state.items.isEmpty() ->
                Row(Modifier.fillMaxWidth().padding(AppSpacing.xl), horizontalArrangement = Arrangement.Center) { CircularProgressIndicator() }
            // An error while items exist is not shown here; the list stays as it is.
            state.error != null && state.items.isEmpty() ->
                EmptyState("加载失败", message = state.error, icon = Icons.Outlined.Warning, actionLabel = "重试", onAction = viewModel::retry)
            // Reached only when the first page is not loading and no error is held; this action
            // calls refresh, not retry.
            state.items.isEmpty() -> EmptyState("暂无举报记录", message = "你提交的举报和处理结果会显示在这里", actionLabel = "刷新", onAction = viewModel::refresh)
            else -> LazyColumn(
                Modifier.weight(1f),
                contentPadding = PaddingValues(AppSpacing.page),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
            ) {
                // Report ids are the lazy keys, so rows keep their identity across pages; two
                // items with the same id would make the list throw on duplicate keys.
                items(state.items, key = { it.reportId }) { ReportRow(it) }
                // The load-more button is appended only while more pages exist, and its spinner
                // follows loadingMore rather than loading.
                if (state.hasMore) {
                    item("more") {
                        TmButton("加载更多", viewModel::loadMore, Modifier.fillMaxWidth(), variant = ButtonVariant.Secondary, size = ButtonSize.S, loading = state.loadingMore)
                    }
                }
            }
        }
    }
}

/** One report: its reason and review state, the reported target, the description and the platform's reply. */
@Composable
private fun ReportRow(report: MyReportItem) {
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    AppCard {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            Text(report.reasonLabel, Modifier.weight(1f), color = colors.textPrimary, style = typography.bodyStrong)
            TmBadge(report.resultStatus.label(), tone = report.resultStatus.tone())
        }
        // Unknown or new target types fall back to the generic label instead of failing.
        val target = when (report.targetType) { "user" -> "用户"; "post" -> "动态"; "comment" -> "评论"; "match" -> "球局"; else -> "内容" }
        // With no creation time the suffix is empty, so the line ends at the target label.
        val time = report.createdAtMillis?.let { " · " + DisplayFormat.formatTimeAgo(it) }.orEmpty()
        Text("举报对象：$target$time", color = colors.textTertiary, style = typography.caption)
        report.description?.let { Text(it, color = colors.textSecondary, style = typography.callout) }
        Text(report.resultText, color = colors.textSecondary, style = typography.callout)
    }
}

/**
 * These whens have no else branch, so a new ReportStatus value needs a label and a tone here or
 * the file will not compile.
 */
private fun ReportStatus.label() = when (this) {
    ReportStatus.Pending -> "待处理"
    ReportStatus.Processing -> "处理中"
    ReportStatus.Resolved -> "已处理"
    ReportStatus.Rejected -> "未成立"
}

private fun ReportStatus.tone() = when (this) {
    // Pending and Processing share one tone; only the label tells them apart.
    ReportStatus.Pending, ReportStatus.Processing -> BadgeTone.Clay
    ReportStatus.Resolved -> BadgeTone.Green
    ReportStatus.Rejected -> BadgeTone.Neutral
}
