/*
 * Renders an icon label from its captured icon, text and modifier when invoked in composition.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class MatchLabelLambda(
    val title: ImageVector,
    val value: String,
    val other: Modifier,
    val index: Long,
) {
    @Composable
    operator fun invoke() {
        // The Long is reinterpreted as packed color bits.
        BuddyCards.IconLabel(title, value, other, Color(index.toULong()))
    }
}
