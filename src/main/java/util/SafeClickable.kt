package util

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import app.ui.modifier.appClickable
import feedback.ClickFeedback

/** Taps closer together than this count as one. */
private const val REPEAT_WINDOW_MS = 500L

/**
 * appClickable that ignores a second tap within half a second, so a double tap does not open a
 * page or send a request twice.
 */
fun Modifier.safeClickable(
    onClick: () -> Unit,
    enabled: Boolean = true,
    feedback: ClickFeedback = ClickFeedback.Button,
    onClickLabel: String? = null,
): Modifier = composed {
    val lastClick = remember { longArrayOf(0L) }
    appClickable(
        onClick = {
            val now = System.currentTimeMillis()
            if (now - lastClick[0] >= REPEAT_WINDOW_MS) {
                lastClick[0] = now
                onClick()
            }
        },
        enabled = enabled,
        feedback = feedback,
        onClickLabel = onClickLabel,
    )
}
