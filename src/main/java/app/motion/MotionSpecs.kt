package app.motion

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import app.theme.MotionTokens

/** The app's standard transition: 200 ms on the standard curve, as the toasts use. */
fun <T> defaultMotionSpec(): FiniteAnimationSpec<T> = tween(200, 0, MotionTokens.easingStandard)
