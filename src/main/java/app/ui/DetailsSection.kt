package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.material3.Text
import app.theme.AppSpacing
import app.theme.LocalAppColors

/**
 * A titled block of details: the title, its lines of text, then one line per item. Blank lines
 * are left out.
 */
@Composable
fun DetailsSection(
    title: String,
    subtitle: String,
    body: String,
    modifier: Modifier,
    label: String,
    value: String,
    items: List<*>,
) {
    val colors = LocalAppColors.current
    Column(modifier, verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        Text(title, color = colors.textPrimary)
        listOf(subtitle, body, label, value).filter { it.isNotBlank() }.forEach { Text(it, color = colors.textSecondary) }
        items.forEach { Text(it.toString(), color = colors.textSecondary) }
    }
}
