package app.format;

import app.theme.ShapeTokens;
import design.ShapeSet;
import shapes.CornerSize;
import shapes.RoundedShape;
import shapes.RoundedShapes;

public abstract class ButtonShapes {
    public static final RoundedShape ShapeExtraSmall = RoundedShapes.rounded(ShapeTokens.cornerExtraSmall);
    public static final RoundedShape ShapeSmall = RoundedShapes.rounded(ShapeTokens.cornerSmall);
    public static final RoundedShape ShapeMedium = RoundedShapes.rounded(ShapeTokens.cornerMedium);
    public static final RoundedShape ShapeLarge = RoundedShapes.rounded(ShapeTokens.cornerLarge);
    public static final RoundedShape ShapeExtraLarge = RoundedShapes.rounded(ShapeTokens.cornerExtraLarge);
    public static final RoundedShape ShapeFull = RoundedShapes.rounded(ShapeTokens.cornerFull);
    /**
     * Only the first two corners take the extra-large radius; the last two are 0.
     */
    public static final RoundedShape ShapeTopCorners = new RoundedShape(new CornerSize(ShapeTokens.cornerExtraLarge), new CornerSize(ShapeTokens.cornerExtraLarge), new CornerSize(0f), new CornerSize(0f));
    /**
     * Holds the five sizes from extra small to extra large; ShapeFull and ShapeTopCorners are not
     * included.
     */
    public static final ShapeSet AllShapes = new ShapeSet(ShapeExtraSmall, ShapeSmall, ShapeMedium, ShapeLarge, ShapeExtraLarge);

    public static RoundedShape getShapeSmall() {
        return ShapeSmall;
    }
}
