/*
 * Renders one class session as a card. A weighted left column stacks the time, the title and
 * optional venue and count lines, and the right side depends on the variant. The first variant
 * shows only the session's own status badge. The second shows one chosen badge plus an optional
 * tonal action button.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.theme.LocalTmColors
import app.format.LocalTmTypography
import app.format.emphasized
import app.theme.AppSpacing

@Composable
fun ClassSessionCard(
  ui: ClassSessionCardModel,
  variant: ClassSessionCardVariant,
  modifier: Modifier = Modifier,
  fallbackBadge: ClassSessionBadge?,
  actionLabel: String,
  onAction: (() -> Unit)?,
  actionEnabled: Boolean,
) {
  val typography = LocalTmTypography.current
  val colors = LocalTmColors.current
  TmCard(modifier = modifier) {
    Row(
      horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
      verticalAlignment = Alignment.Top,
    ) {
      // Weight 1 gives the text column all the width left after the right side is measured, so
      // long titles ellipsize instead of pushing badges off the card.
      Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.xs),
      ) {
        Text(
          text = ui.timeText,
          color = colors.textPrimary,
          maxLines = 1,
          style = typography.titleSmall.emphasized(),
        )
        Text(
          text = ui.title,
          color = colors.textSecondary,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = typography.bodyMedium,
        )
        ui.venueText?.let { v ->
          Text(
            text = v,
            color = colors.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = typography.bodySmall,
          )
        }
        ui.countsText?.let { c ->
          Text(
            text = c,
            color = colors.textPrimary,
            maxLines = 1,
            style = typography.bodySmall.emphasized(),
          )
        }
      }
      // This branches on enum declaration order, so reordering ClassSessionCardVariant changes
      // which layout renders. Any later ordinal draws nothing on the right.
      when (variant.ordinal) {
        0 -> {
          ui.status?.let { s ->
            ClassMetaBadge(text = s.text, tone = s.tone)
          }
        }
        1 -> {
          Column(
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            horizontalAlignment = Alignment.End,
          ) {
            // A cancelled session keeps its own badge; otherwise the fallback badge is shown.
            val badge = ui.status?.takeIf { it.text == "已取消" } ?: fallbackBadge
            // The badge chosen above detects cancellation by its text, so it depends on
            // ClassFormatter's cancelled label staying exactly equal to that string.
            badge?.let { b ->
              ClassMetaBadge(text = b.text, tone = b.tone)
            }
            // The button is left out entirely when there is no handler, while actionEnabled is
            // only passed through as its enabled flag.
            if (onAction != null) {
              TmButton(
                actionLabel,
                onAction,
                Modifier,
                TmButtonVariant.Tonal,
                TmButtonSize.S,
                enabled = actionEnabled,
              )
            }
          }
        }
        else -> Unit
      }
    }
  }
}
