/*
 * Renders the user's feedback history. feedbackRecordItems adds one lazy-list item per
 * FeedbackItem in the UI state, each a timestamp caption over a card from MiscHelpers, and
 * FeedbackRecordBody lays out what such a card shows. Opening a record is left to the caller
 * through onOpen.
 */
package feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.feedback2.UiState
import app.format.TmTypography
import app.theme.AppSpacing
import app.theme.ColorScheme
import app.ui.support.MiscHelpers
import com.cyrovia.app.data.repository.FeedbackItem
import java.time.Instant
import java.time.format.DateTimeFormatter

/** The user's feedback entries, newest as the server lists them: submit time above each card. */
fun LazyListScope.feedbackRecordItems(
    state: UiState,
    dateFormatter: DateTimeFormatter,
    onOpen: (FeedbackItem) -> Unit,
) {
    // Items of other types in state.items are skipped. The id key keeps each row's state with its
    // record when the list changes, so ids must be unique.
    items(state.items.filterIsInstance<FeedbackItem>(), key = { it.id }) { record ->
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
            /**
             * createdAtMs is read as epoch milliseconds; the caller's formatter sets the zone and
             * pattern.
             */
            Text(dateFormatter.format(Instant.ofEpochMilli(record.createdAtMs)), style = app.theme.LocalAppTypography.current.caption,
                color = app.theme.LocalAppColors.current.textTertiary)
            MiscHelpers.FeedbackRecordCard(record, { onOpen(record) }, Modifier)
        }
    }
}

/** A feedback entry's card body: its type and status, the start of its text, and whether it was answered. */
@Composable
fun FeedbackRecordBody(record: FeedbackItem, typography: TmTypography, colors: ColorScheme) {
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(record.typeLabel(), Modifier.weight(1f), color = colors.textPrimary, style = typography.bodyStrong)
            // The status is shown through the post-type badge.
            MiscHelpers.PostTypeBadge(record.status)
        }
        Text(record.content, color = colors.textSecondary, maxLines = 2, overflow = TextOverflow.Ellipsis, style = typography.body)
        // A null or blank adminReply counts as unanswered.
        if (!record.adminReply.isNullOrBlank()) {
            Text("已回复", color = colors.accent, style = typography.caption)
        }
    }
}
