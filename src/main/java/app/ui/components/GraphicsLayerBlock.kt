package app.ui.components

import com.cyrovia.app.data.repository.AppHelpers
import kotlin.jvm.internal.Lambda

// Fades the layer in with the progress and, unless disabled, scales it along.
class GraphicsLayerBlock(private val progress: u.d_2<*, *>, private val animate: Boolean, private val kind: Int) :
    Lambda<Unit>(1), Function1<q1.q0, Unit> {
    override fun invoke(graphicsLayer: q1.q0) {
        when (kind) {
            0 -> {
                // Kind 0 clamps progress into 0..1 before it reaches b; other kinds pass it
                // unclamped, so any overshoot reaches the layer.
                graphicsLayer.b(AppHelpers.coerceInFloat((progress.d() as Number).toFloat(), 0f, 1f))
                if (!animate) {
                    // Progress 0 gives 0.9, 0.5 gives 0.95 and 1 gives about 1.0; the same value
                    // goes to both h and k.
                    val scale = 0.9f + (progress.d() as Number).toFloat() * 0.100000024f
                    graphicsLayer.h(scale)
                    graphicsLayer.k(scale)
                }
            }
            else -> {
                val value = (progress.d() as Number).toFloat()
                graphicsLayer.b(value)
                if (!animate) {
                    graphicsLayer.h(value)
                    graphicsLayer.k(value)
                }
            }
        }
    }
}
