/*
 * A composable function object that renders key through one of two composables: mode 0 shows a
 * description section, and any other mode shows a plain label.
 */
package app.match.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

class StringActionLambda(private val key: String, changed: Int, private val mode: Int) : Function2<Composer, Int, Unit> {
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        when (mode) {
            0 -> descriptionSection(key)
            else -> plainLabel(key)
        }
    }
}
