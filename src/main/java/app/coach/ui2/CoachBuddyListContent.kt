/*
 * Renders one of two fixed pieces of UI, chosen by caseIndex when the instance is invoked as a
 * composable. Index 0 draws a centred circular accent badge holding an icon, and any other index
 * draws a centred caption line. The colors scheme supplies the badge fill, icon tint and caption
 * color, and typography is read from LocalTypography during composition.
 */
package app.coach.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import app.format.LocalTypography
import app.feature.coachui.ComposedModifierLambda
import app.theme.AppSizes
import app.theme.AppSpacing
import app.theme.ColorScheme

// Content of the court hero (case 0) and of the buddy list caption item (other cases).
public class CoachBuddyListContent(
  public val colors: ColorScheme,
  public val caseIndex: Int,
) {
  /**
   * scope is accepted but never read. Only caseIndex decides what is emitted, so a negative index
   * falls to the caption branch just like 1.
   */
  @Composable
  public operator fun invoke(
    scope: Any,
  ) {
    when(caseIndex) {
      0 -> {
        Box(
          Modifier.fillMaxWidth().padding(vertical = AppSpacing.large),
          contentAlignment = Alignment.Center,
        ) {
          // Order matters here: size comes before clip so the circle matches the badge size, and
          // background comes after clip so the accent fill is drawn inside the circle rather than
          // as a square.
          Box(
            Modifier
              .composed(factory = ComposedModifierLambda(2, Unit))
              .size(AppSizes.heroBadge)
              .clip(CircleShape)
              .background(colors.accent),
            contentAlignment = Alignment.Center,
          ) {
            // A null contentDescription marks the icon as decorative for accessibility services.
            Icon(
              r0.f_2.m(),
              contentDescription = null,
              modifier = Modifier.size(AppSizes.heroIcon),
              tint = colors.onAccent,
            )
          }
        }
      }
      else -> {
        val typography = LocalTypography.current
        Text(
          text = "只显示主动公开的球友 · 到期自动下线",
          modifier = Modifier.fillMaxWidth().padding(top = AppSpacing.medium),
          color = colors.textTertiary,
          textAlign = TextAlign.Center,
          style = typography.caption,
        )
      }
    }
  }
}
