/*
 * Lays the form's steps out in one padded row, numbering each one and colouring only the current
 * step with the primary text colour.
 */
package components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors

/** The steps of a form in order, numbered; the one at [currentIndex] is marked. */
@Composable
fun StepIndicator(steps: List<String>, currentIndex: Int) {
    val colors = LocalAppColors.current
    Row(Modifier.fillMaxWidth().padding(AppSpacing.screenHorizontal, AppSpacing.sm), horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
        // Numbers start at 1, so index 0 reads "1 Photos"; a currentIndex outside the list leaves
        // every step secondary.
        steps.forEachIndexed { index, step ->
            Text("${index + 1} $step", color = if (index == currentIndex) colors.textPrimary else colors.textSecondary, style = LocalTmTypography.current.caption)
        }
    }
}
