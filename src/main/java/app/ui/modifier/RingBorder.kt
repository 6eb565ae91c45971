package app.ui.modifier

import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import app.theme.ElevationLevel
import app.ui.modifiers.tmShadow

/** A ring of [width] and [color] around [shape], lifted by the shadow of [elevation]. */
fun Modifier.ringBorder(width: Dp, shape: Shape, color: Color, elevation: ElevationLevel): Modifier =
    tmShadow(elevation, shape, color).border(width, color, shape)
