/*
 * Renders feedback records with Compose: a compact card for list rows, plus lazy-list items for a
 * detail card and the official reply area. All three take typography and colors from the caller.
 * They call formatTimestamp for times and FeedbackDetailSection for the status tag. Each
 * LazyListScope extension adds exactly one item, so a caller builds the detail screen by invoking
 * them inside a lazy list's content in the order it wants them shown.
 */
package app.feedback2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import app.format.RectangleShapes
import app.format.Typography
import app.format.resetTextStyle
import app.theme.AppSpacing
import app.theme.ColorScheme
import app.ui.components.TmCard
import app.ui.components.TmSectionTitle
import app.ui.feedback.FeedbackDetailSection
import com.cyrovia.app.data.repository.FeedbackRecord

// 反馈记录列表项
@Composable
internal fun FeedbackRecordItem(
    item: FeedbackRecord,
    typography: Typography,
    colors: ColorScheme,
) {
    TmCard {
        // The summary line below is the title plus at most the first 40 characters of content.
        // Newlines become spaces and outer whitespace is trimmed before taking, so leading blanks
        // don't use up the 40; for example "Hi\nthere" shows as "Hi there". The whole line is
        // still capped at two lines with an ellipsis.
        Column(
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)
        ) {
            // 提交时间和状态标签
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null formatTimestamp result shows as an empty string instead of removing the
                // Text, so the weighted Text still fills the row and keeps the status tag at the
                // end.
                Text(
                    text = formatTimestamp(item.createdAt) ?: "",
                    modifier = Modifier.weight(1f),
                    color = colors.textTertiary,
                    style = resetTextStyle(typography.caption)
                )
                // 状态标签
                FeedbackDetailSection(item.status)
            }

            // 标题和内容摘要
            Text(
                text = "${item.displayTitle()} · ${item.content.replace('\n', ' ').trim().take(40)}",
                color = colors.textPrimary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = typography.body
            )
        }
    }
}

// 反馈详情卡片：标题、状态、内容、提交时间
internal fun LazyListScope.feedbackDetailContent(
    feedback: FeedbackRecord,
    typography: Typography,
    colors: ColorScheme,
) {
    item {
        TmCard(Modifier.fillMaxWidth()) {
            // Here the submitted-at line is left out entirely when formatTimestamp returns null,
            // unlike the empty placeholder in the list card.
            Column(
                verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
            ) {
                // 标题行
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the title the remaining width so the status tag stays at
                    // the row's end. The style is title with only the headline's font weight
                    // copied in.
                    Text(
                        text = feedback.displayTitle(),
                        modifier = Modifier.weight(1f),
                        color = colors.textPrimary,
                        style = typography.title.copy(
                            fontWeight = typography.headline.fontWeight
                        )
                    )
                    // 状态标签
                    FeedbackDetailSection(feedback.status)
                }

                // 反馈内容
                Text(
                    text = feedback.content,
                    color = colors.textPrimary,
                    style = typography.body
                )

                // 提交时间
                formatTimestamp(feedback.createdAt)?.let { submittedAt ->
                    Text(
                        text = "提交于 $submittedAt",
                        color = colors.textTertiary,
                        style = resetTextStyle(typography.caption)
                    )
                }
            }
        }
    }
}

// 回复区域
internal fun LazyListScope.feedbackReplySection(
    feedback: FeedbackRecord,
    typography: Typography,
    colors: ColorScheme,
) {
    item {
        Column(
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)
        ) {
            TmSectionTitle("官方回复")

            // Reading reply into a local val lets the isNullOrBlank check smart-cast it to String
            // for the Text below.
            val reply = feedback.reply
            // Null, empty and whitespace-only replies all fall to the placeholder branch.
            if (!reply.isNullOrBlank()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RectangleShapes.outlineCard)
                        .background(colors.surfaceSecondary)
                        .padding(AppSpacing.md),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)
                ) {
                    Text(
                        text = reply,
                        color = colors.textPrimary,
                        style = typography.body
                    )
                    // Both a missing repliedAt and a null formatTimestamp result hide the
                    // reply-time line.
                    val repliedAt = feedback.repliedAt?.let { formatTimestamp(it) }
                    if (repliedAt != null) {
                        Text(
                            text = "回复于 $repliedAt",
                            color = colors.textSecondary,
                            style = resetTextStyle(typography.caption)
                        )
                    }
                }
            } else {
                // The placeholder uses the title style, while a real reply uses body.
                Text(
                    text = "还没有回复，我们会尽快处理",
                    color = colors.textSecondary,
                    style = typography.title
                )
            }
        }
    }
}
