/*
 * One Function1 serves two roles chosen by kind. Kind 0 treats its argument as a semantics
 * receiver and reports offset as progress; any other kind treats it as an anchors config for
 * ChipOptions.
 */
package app.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.DraggableAnchorsConfig
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.progressBarRangeInfo

@OptIn(ExperimentalFoundationApi::class)
internal class DraggableAnchorsLambda(private val offset: Float, private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val receiver = arg as SemanticsPropertyReceiver
                receiver.progressBarRangeInfo = ProgressBarRangeInfo(offset, 0f..1f)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val config = arg as DraggableAnchorsConfig<ChipOptions>
                with(config) {
                    ChipOptions.Closed at 0f
                    // Open sits at the negated offset, so an offset of 120 gives anchors Closed at
                    // 0 and Open at -120.
                    ChipOptions.Open at -offset
                }
            }
        }
    }
}
