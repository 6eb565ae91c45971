package app.ui.hints

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.format.LocalTmTypography
import app.theme.LocalAppColors

/** A hint line under a form or in a sheet, in the tertiary text colour. */
@Composable
fun HintText(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier, color = LocalAppColors.current.textTertiary, style = LocalTmTypography.current.caption)
}
