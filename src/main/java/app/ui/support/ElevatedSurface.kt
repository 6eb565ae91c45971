package app.ui.support

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import app.theme.ElevationLevel
import app.ui.modifiers.tmShadow

/** The shadow of a raised surface of [color]: [level]'s layers around [shape], scaled by [strength]. */
fun Modifier.elevatedSurface(level: ElevationLevel, shape: Shape, color: Color, strength: Float): Modifier =
    tmShadow(level, shape, color, strength)
