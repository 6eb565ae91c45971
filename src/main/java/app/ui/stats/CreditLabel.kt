/*
 * Draws one stats figure as a composable: the number in the headline style, and under it the label
 * in the caption style, both centred.
 */
package app.ui.stats

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.format.LocalTmTypography

/** One figure of a stats row: the [value] over its [label]. */
@Composable
fun CreditLabel(label: String, value: Int, modifier: Modifier = Modifier) {
    val colors = LocalAppColors.current
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
        // The value is printed with toString, so it has no grouping separators and a negative
        // number keeps its minus sign.
        Text(value.toString(), color = colors.textPrimary, style = LocalTmTypography.current.headline)
        Text(label, color = colors.textSecondary, style = LocalTmTypography.current.caption)
    }
}
