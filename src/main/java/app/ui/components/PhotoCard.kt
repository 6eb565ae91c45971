/*
 * Shows a tappable card with an optional image decoded from a base64 string, a title and an
 * optional subtitle. The string passes through base64Payload and then Base64 and BitmapFactory
 * decoding. The result is remembered per string, so recomposition does not decode it again.
 */
package app.ui.components

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import app.theme.LocalTmColors
import app.format.LocalTmTypography
import app.format.emphasized
import app.theme.AppSpacing

val cardWidth = 220f

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PhotoCard(
    imageData: String?,
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String?,
    onClick: (() -> Unit)?,
    onLongClick: (() -> Unit)?,
    selected: Boolean,
    longClickEnabled: Boolean,
    clickEnabled: Boolean,
) {
    val colors = LocalTmColors.current
    val typography = LocalTmTypography.current
    // Decoded once per image string; data that cannot be decoded yields no image.
    val image = remember(imageData) {
        base64Payload(imageData)?.let { payload ->
            runCatching {
                // runCatching absorbs the exception that Base64.decode throws on malformed input,
                // and decodeByteArray returns null for bytes it cannot read.
                val bytes = Base64.decode(payload, Base64.DEFAULT)
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
            }.getOrNull()
        }
    }
    TmCard(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(AppSpacing.xl),
    ) {
        // clickEnabled gates both gestures. A null onClick still leaves the area clickable but
        // does nothing, and a long press is registered only when longClickEnabled is true.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    enabled = clickEnabled,
                    onClick = { onClick?.invoke() },
                    onLongClick = if (longClickEnabled) onLongClick else null,
                ),
        ) {
            if (image != null) {
                // The title doubles as the image's content description for accessibility.
                Image(bitmap = image, contentDescription = title, modifier = Modifier.fillMaxWidth())
            }
            // Selection changes only the title's weight, not its color or the layout.
            Text(
                text = title,
                color = colors.textPrimary,
                maxLines = 1,
                style = if (selected) typography.titleSmall.emphasized() else typography.titleSmall,
            )
            if (subtitle != null) {
                // The subtitle is cut off after two lines.
                Text(
                    text = subtitle,
                    color = colors.textSecondary,
                    maxLines = 2,
                    style = typography.bodySmall,
                )
            }
        }
    }
}
