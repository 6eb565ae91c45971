package app.ui.modifiers

import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.theme.DetailFilter
import app.theme.ElevationLevel
import app.theme.LocalAppColors

/**
 * Casts the shadow layers of [level] for the current theme (light or dark) around [shape]. The
 * layers' alpha is scaled by [strength]. In the dark theme a level with darkBorder also gets a
 * hairline border, since shadows barely show on dark surfaces. [color] is the surface the shadow
 * belongs to; a transparent surface casts none.
 */
fun Modifier.tmShadow(level: ElevationLevel, shape: Shape, color: Color, strength: Float = 1f): Modifier = composed {
    val colors = LocalAppColors.current
    if (color.alpha == 0f) return@composed this
    val tint = if (level.tint == DetailFilter.Ball) colors.ball else colors.shadow
    val layers = if (colors.isDark) level.dark else level.light
    var result = layers.fold(Modifier as Modifier) { modifier, layer ->
        val layerColor = tint.copy(alpha = (layer.alpha * strength).coerceIn(0f, 1f))
        modifier.shadow((layer.blurRadius / 2f).dp, shape, clip = false, ambientColor = layerColor, spotColor = layerColor)
    }
    if (colors.isDark && level.darkBorder) result = result.border(0.5.dp, colors.line, shape)
    this.then(result)
}
