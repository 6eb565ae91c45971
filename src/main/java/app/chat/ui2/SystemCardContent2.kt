/*
 * Renders the body of a system card that asks members whether to start a group that is not yet
 * full. The caller passes every value already computed; the content stacks a title, the group name
 * with head count, an agreement summary and a status line, then may add a right-aligned row of
 * reject and agree buttons. Each button wraps onDecision in a DecisionAction, so a tap reports
 * participant together with a fixed "reject" or "agree" string.
 */
package app.chat.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.format.TmTypography
import app.format.Typography
import app.theme.AppSpacing
import app.theme.ColorScheme
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.ComposeHelpers

/**
 * 确认开局卡内容：标题、群名与人数、同意进度（可带截止时间）、状态文字；
 * 可操作且未关闭、未结束时显示「不开局」「同意开局」两个按钮。
 */
class SystemCardContent2(
    val typography: TmTypography,
    val colors: ColorScheme,
    val groupName: String,
    val currentCount: Int,
    val maxCount: Int,
    val showActions: Boolean,
    val statusText: String,
    val isClosed: Boolean,
    val isEnded: Boolean,
    val agreed: List<*>,
    val requiredCount: Int,
    val cutoffText: String?,
    val onDecision: (UiMessage, String) -> Unit,
    val participant: UiMessage
) {
    /**
     * Declared as an extension on ColumnScope, so it must be invoked inside a Column, which stacks
     * the texts vertically.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Text(text = "人数未满，确认是否开局", color = colors.textPrimary, style = typography.bodyStrong)
        Text(
            text = "$groupName · 当前 $currentCount/$maxCount 人",
            color = colors.textSecondary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = Typography.resetTextStyle(typography.callout)
        )
        // Only the size of agreed is read; for example 2 agreed, requiredCount 3 and cutoffText
        // "18:00" give "已同意 2/3 · 截止 18:00", while a null or blank cutoff drops the suffix.
        val summary = buildString {
            append("已同意 ${agreed.size}/$requiredCount")
            if (!cutoffText.isNullOrBlank()) append(" · 截止 $cutoffText")
        }
        Text(text = summary, color = colors.textSecondary, style = Typography.resetTextStyle(typography.callout))
        // Colour depends on showActions alone, so the status stays green even when the card is
        // closed or ended.
        val statusTextColor = if (showActions) colors.green else colors.textSecondary
        Text(text = statusText, color = statusTextColor, style = typography.callout)
        // The buttons need all three conditions; a closed or ended card shows text only.
        if (showActions && !isClosed && !isEnded) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = AppSpacing.sectionGap),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.itemGap, Alignment.End),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Keyed on onDecision and participant, so the same action object is kept across
                // recompositions until either changes; mode 0 reports "reject".
                val onReject = remember(onDecision, participant) { DecisionAction(onDecision, participant, 0) }
                ComposeHelpers.ActionButton(text = "不开局", onClick = onReject, variant = ButtonVariant.Tonal, size = ButtonSize.S)
                // Mode 1 reports "agree"; the row places this button to the right of the reject
                // button.
                val onAgree = remember(onDecision, participant) { DecisionAction(onDecision, participant, 1) }
                ComposeHelpers.ActionButton(text = "同意开局", onClick = onAgree, variant = ButtonVariant.Secondary, size = ButtonSize.S)
            }
        }
    }
}
