/*
 * Stores the arguments of StudentScreen.TitledContent and replays them, with the given Composer,
 * whenever the content is recomposed.
 */
package app.location

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import app.screens.StudentScreen
import kotlin.jvm.internal.Lambda

// Re-runs the titled content with the captured arguments when it is recomposed
class TitledContentLambda(
    val participantCount: Int,
    val modifier: Modifier,
    val textStyle: TextStyle,
    val bg: Long,
    val value: String,
    val onNext: (String) -> Unit,
    val changedFlags: Int,
    val defaultFlags: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // The bitwise "changedFlags or 1" sets the lowest flag bit (for example 4 becomes 5)
        // before updateChangedFlags. The changed argument is not used, and defaultFlags passes
        // through unchanged.
        StudentScreen.TitledContent(participantCount, modifier, textStyle, bg, value, onNext, composer, updateChangedFlags(changedFlags or 1), defaultFlags)
    }
}
