package app.ui.effects

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/** A shadow of [elevation] around [shape], tinted with [color] at [alpha]. */
fun Modifier.softShadow(elevation: Dp, shape: Shape, color: Color, alpha: Float): Modifier =
    shadow(elevation, shape, clip = false, ambientColor = color.copy(alpha = alpha), spotColor = color.copy(alpha = alpha))
