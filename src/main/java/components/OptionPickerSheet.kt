/*
 * Shows a titled sheet of tappable option rows. Each row's text comes from labelOf, and the row
 * equal to selected is drawn in the accent colour. A tap calls onSelect and then onDismiss, so the
 * caller both records the choice and hides the sheet.
 */
package components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.TitledSheet

/** A sheet listing [options] by [labelOf]; choosing one reports it and closes the sheet. */
@Composable
fun OptionPickerSheet(
    visible: Boolean,
    title: String,
    options: List<String>,
    labelOf: (String) -> String,
    selected: String?,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = LocalAppColors.current
    TitledSheet(visible, onDismiss, title) {
        // Rows are matched to selected by equality, so duplicate entries in options all highlight
        // together.
        options.forEach { option ->
            Text(
                labelOf(option),
                Modifier.fillMaxWidth().clickable { onSelect(option); onDismiss() }.padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
                color = if (option == selected) colors.accent else colors.textPrimary,
            )
        }
    }
}
