/*
 * Draws one character as a Text whose colour and style are fixed by the constructor, so every
 * character this instance draws looks the same.
 */
package app.location

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

// Content of an AnimatedContent that shows a single character
class AnimatedCharLambda(
    val color: Color,
    val style: TextStyle
) {

    /**
     * The scope parameter is not read, and the character is turned into a one-character string.
     */
    @Composable
    fun invoke(scope: AnimatedContentScope, char: Char) {
        Text(
            text = char.toString(),
            color = color,
            style = style
        )
    }
}
