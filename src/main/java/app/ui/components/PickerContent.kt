/*
 * Holds the arguments of one PickerOption call so that invoking it with a Composer runs
 * PickerOption again with the same values.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

class PickerContent(private val selected: Boolean, private val onClick: Function0<Unit>, private val modifier: Modifier, private val fraction: Float, private val content: @Composable () -> Unit, private val changed: Int, private val defaults: Int) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, index: Int) {
        // Sets the lowest bit of the stored changed mask before passing it through
        // updateChangedFlags; the index argument is never read.
        val changedFlags = updateChangedFlags(changed or 1)
        val defaultMask = defaults

        PickerOption(selected, onClick, modifier, fraction, content, composer, changedFlags, defaultMask)
    }
}
