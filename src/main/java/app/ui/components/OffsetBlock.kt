package app.ui.components

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.jvm.internal.Lambda
import kotlin.math.roundToInt

// Horizontal offset that centers an element of the given width on startX.
class OffsetBlock(private val startX: Float, private val width: Float) :
    Lambda<IntOffset>(1), Function1<Density, IntOffset> {
    /**
     * startX 100 and width 40 give x 80; the second coordinate is always 0.
     */
    override operator fun invoke(offset: Density): IntOffset =
        IntOffset((startX - width / 2f).roundToInt(), 0)
}
