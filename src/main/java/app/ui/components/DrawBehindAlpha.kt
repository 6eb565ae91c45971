package app.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.lerp

class DrawBehindAlpha private constructor(
    private val variant: Int,
    private val progress: () -> Float,
    private val startColor: Color,
    private val endColor: Color
) : (DrawScope) -> Unit {
    /**
     * The two constructors differ only in argument order, and that order selects the variant.
     */
    constructor(startColor: Color, endColor: Color, progress: () -> Float) : this(0, progress, startColor, endColor)
    constructor(progress: () -> Float, startColor: Color, endColor: Color) : this(1, progress, startColor, endColor)

    override fun invoke(drawScope: DrawScope) = when (variant) {
        // Progress is clamped to 0..1, so 1.5 draws endColor.
        0 -> drawScope.drawRect(color = lerp(startColor, endColor, progress().coerceIn(0.0f, 1.0f)))
        else -> {
            // Not clamped. When the start color is Color.Transparent, an end alpha of 1 at fraction 0.25
            // draws alpha 0.25.
            val fraction = progress()
            // From this start color only the end color's alpha is faded in instead of blending
            drawScope.drawRect(
                color = if (startColor == Color.Transparent) endColor.copy(alpha = endColor.alpha * fraction)
                else lerp(startColor, endColor, fraction)
            )
        }
    }
}
