package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Layouts of a class-session card: only its status badge, or a badge above an action button. */
enum class ClassSessionCardVariant { Status, Action }

/** The status badge of a class session. */
@Composable
fun ClassMetaBadge(text: String, tone: BadgeTone, modifier: Modifier = Modifier) = TmBadge(text, modifier, tone)

/**
 * The Base64 part of an image string: the text after "base64," in a data URI, or the string
 * itself; null for a missing or blank string.
 */
fun base64Payload(data: String?): String? {
    if (data.isNullOrBlank()) return null
    val marker = data.indexOf("base64,")
    return if (marker >= 0) data.substring(marker + "base64,".length) else data
}
