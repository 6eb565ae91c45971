package components

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.graphics.vector.ImageVector
import app.theme.LocalAppColors

/** An icon button of the UI kit: [contentDescription] is read out, an unspecified [tint] takes textPrimary. */
@Composable
fun IconActionButton(
    icon: ImageVector,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
    enabled: Boolean = true,
) {
    IconButton(onClick, modifier, enabled) {
        Icon(icon, contentDescription, tint = if (tint.isSpecified) tint else LocalAppColors.current.textPrimary)
    }
}
