package app.format

import androidx.compose.ui.graphics.Shape

/**
 * The app's shapes by role, all taken from the ButtonShapes scale. [shapes] is the Material shape
 * set that the theme hands to MaterialTheme.
 */
object TmShapes {
    val shapes = ButtonShapes.AllShapes
    val small: Shape = ButtonShapes.ShapeSmall
    val medium: Shape = ButtonShapes.ShapeMedium
    val large: Shape = ButtonShapes.ShapeLarge
    val pill: Shape = ButtonShapes.ShapeFull
    val card: Shape = ButtonShapes.ShapeLarge
    val dialog: Shape = ButtonShapes.ShapeExtraLarge
    val sheet: Shape = ButtonShapes.ShapeTopCorners
    val tile: Shape = ButtonShapes.ShapeMedium
    val item: Shape = ButtonShapes.ShapeMedium
    val image: Shape = ButtonShapes.ShapeMedium
    val thumbnail: Shape = ButtonShapes.ShapeSmall
    val logo: Shape = ButtonShapes.ShapeSmall
    val input: Shape = ButtonShapes.ShapeMedium
    val buttonShape: Shape = ButtonShapes.ShapeFull
    val indicator: Shape = ButtonShapes.ShapeFull
    val avatarOverlay: Shape = ButtonShapes.ShapeFull
    val quoteBar: Shape = ButtonShapes.ShapeExtraSmall
}
