/*
 * Builds the app's rounded-corner shapes once from the ShapeTokens corner sizes and exposes them
 * as JVM static fields, so Java callers read them without going through the object instance.
 */
package app.format

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp
import app.theme.ShapeTokens

object ButtonShapes {
    @JvmField val ShapeExtraSmall = RoundedCornerShape(ShapeTokens.cornerExtraSmall)
    @JvmField val ShapeSmall = RoundedCornerShape(ShapeTokens.cornerSmall)
    @JvmField val ShapeMedium = RoundedCornerShape(ShapeTokens.cornerMedium)
    @JvmField val ShapeLarge = RoundedCornerShape(ShapeTokens.cornerLarge)
    @JvmField val ShapeExtraLarge = RoundedCornerShape(ShapeTokens.cornerExtraLarge)
    @JvmField val ShapeFull = RoundedCornerShape(ShapeTokens.cornerFull)
    /**
     * Only the top-start and top-end corners are rounded, for a panel that sits on the bottom
     * edge; both bottom corners are zero.
     */
    @JvmField val ShapeTopCorners = RoundedCornerShape(CornerSize(ShapeTokens.cornerExtraLarge), CornerSize(ShapeTokens.cornerExtraLarge), CornerSize(0.dp), CornerSize(0.dp))
    @JvmField val AllShapes = Shapes(ShapeExtraSmall, ShapeSmall, ShapeMedium, ShapeLarge, ShapeExtraLarge)

    @JvmStatic
    fun getShapeSmall(): RoundedCornerShape {
        return ShapeSmall
    }
}
