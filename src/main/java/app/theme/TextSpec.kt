package app.theme

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

/**
 * One text style token: size, line height and weight. Prints as TmTextSpec(...); [rounded] is
 * always false for the app's tokens.
 */
data class TextSpec(
    val size: TextUnit,
    val lineHeight: TextUnit,
    val weight: FontWeight,
    val rounded: Boolean = false,
) {
    override fun toString(): String = "TmTextSpec(size=$size, lineHeight=$lineHeight, weight=$weight, rounded=$rounded)"
}
