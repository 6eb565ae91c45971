/*
 * Shows one caption-styled note in the theme's tertiary text colour, meant to sit under a
 * create-match field.
 */
package app.feature.match

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.format.LocalTmTypography
import app.theme.LocalAppColors

/** A note under a create-match field. */
@Composable
fun CreateMatchHint(text: String) {
    Text(text, color = LocalAppColors.current.textTertiary, style = LocalTmTypography.current.caption)
}
