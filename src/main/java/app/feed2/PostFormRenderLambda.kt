/*
 * Renders AvatarImage from the stored text, title and modifier as a composable lambda.
 */
package app.feed2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.widgets.AvatarImage

class PostFormRenderLambda(
    private val text: String,
    private val title: String,
    private val modifier: j1.p,
    private val changed: Int,
    // both variants render the same content
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Ignores the received changed value and passes the stored one with bit 1 set; kind is not
     * read.
     */
    override fun invoke(composer: Composer, changed: Int) {
        AvatarImage(text, title, modifier, composer, updateChangedFlags(this.changed or 1))
    }
}
