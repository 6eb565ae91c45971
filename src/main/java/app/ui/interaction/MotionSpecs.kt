package app.ui.interaction

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import app.theme.Easings

/** Animation specs of interactive elements. */
object MotionSpecs {
    /** Expanding and collapsing a section: 200 ms on the standard easing. */
    fun <T> expand(): FiniteAnimationSpec<T> = tween(durationMillis = 200, easing = Easings.standard)
}
