package app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.graphics.GraphicsLayerScope
import com.cyrovia.app.data.repository.AppHelpers
import kotlin.jvm.internal.Lambda

// Fades the layer in with the progress and, unless disabled, scales it along.
class GraphicsLayerBlock(private val progress: Animatable<*, *>, private val animate: Boolean, private val kind: Int) :
    Lambda<Unit>(1), Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        when (kind) {
            0 -> {
                // Kind 0 clamps progress into 0..1 before it reaches alpha; other kinds pass it
                // unclamped, so any overshoot reaches the layer.
                graphicsLayer.alpha = (AppHelpers.coerceInFloat((progress.value as Number).toFloat(), 0f, 1f))
                if (!animate) {
                    // Progress 0 gives 0.9, 0.5 gives 0.95 and 1 gives about 1.0; the same value
                    // goes to both scaleX and scaleY.
                    val scale = 0.9f + (progress.value as Number).toFloat() * 0.100000024f
                    graphicsLayer.scaleX = scale
                    graphicsLayer.scaleY = scale
                }
            }
            else -> {
                val value = (progress.value as Number).toFloat()
                graphicsLayer.alpha = (value)
                if (!animate) {
                    graphicsLayer.scaleX = value
                    graphicsLayer.scaleY = value
                }
            }
        }
    }
}
