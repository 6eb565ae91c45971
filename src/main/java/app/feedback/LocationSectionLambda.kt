/*
 * Renders the location section as a Compose lambda whose role is set by caseIndex. Index 0 draws a
 * single auto-location switch row. Any other index wraps a fresh index-0 instance in a titled
 * TmFormSection for a lazy-list item. The switch shows locationEnabled and sends each toggled
 * value to onLocationChanged; the value itself is not held here.
 */
package app.feedback

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import app.ui.components.TmFormSection
import app.ui.util.composeWith
import app.action.ActionDispatcher
import app.ui.components.ComposeHelpers
import kotlin.jvm.internal.Lambda

class LocationSectionLambda(private val locationEnabled: Boolean, private val onLocationChanged: ActionDispatcher, private val caseIndex: Int) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (caseIndex) {
            0 -> return invoke(
                p1 as ColumnScope,
                p2 as Composer,
                (p3 as Number).toInt()
            )
            else -> return invoke(
                p1 as LazyItemScope,
                p2 as Composer,
                (p3 as Number).toInt()
            )
        }
    }

    private fun invoke(`$this$TmFormSection`: ColumnScope, composer: Composer, `$dirty`: Int) {
        // The skip rule is the same as in the other sections: $dirty 16 with a skipping composer
        // draws nothing, while 17 draws the row.
        if ((`$dirty` and 0x51) != 16 || !composer.skipping) {
            // The switch reflects only the locationEnabled passed in, so it changes on screen when
            // the caller recomposes with a new value.
            composeWith(composer) { ComposeHelpers.SwitchRow("自动定位", locationEnabled, { onLocationChanged(it) }, description = "开启后，首页与约球列表会自动跟随当前位置") }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun invoke(`$this$item`: LazyItemScope, composer: Composer, `$dirty`: Int) {
        if ((`$dirty` and 0x51) != 16 || !composer.skipping) {
            // The nested instance gets index 0, so it runs the ColumnScope overload with the same
            // enabled flag and dispatcher.
            TmFormSection(
                "定位", composableLambda(
                    composer, -467807676, true,
                    LocationSectionLambda(locationEnabled, onLocationChanged, 0)
                ), composer, 24582
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
