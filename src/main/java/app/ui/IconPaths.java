/*
 * Static geometry for a line icon: a dp offset plus line segments in a unit square centered on the
 * origin.
 */
package app.ui;

import app.format.Dimens;
import kotlin.collections.CollectionsKt;

import java.util.List;

public final class IconPaths {

    public static final float strokeOffset;
    public static final List iconStrokes;

    static {
        float zeroDp = Dimens.INSTANCE.getZeroDp();
        strokeOffset = Dimens.INSTANCE.getDp46();
        // Each array is x1, y1, x2, y2 within -0.5..0.5; the first four form the outer square, and
        // the rest draw inner lines at x ±0.38, y ±0.23 and x 0.
        iconStrokes = CollectionsKt.listOf(new float[][]{{-0.5f, -0.5f, 0.5f, -0.5f}, {0.5f, -0.5f, 0.5f, 0.5f}, {0.5f, 0.5f, -0.5f, 0.5f}, {-0.5f, 0.5f, -0.5f, -0.5f}, {-0.38f, -0.5f, -0.38f, 0.5f}, {0.38f, -0.5f, 0.38f, 0.5f}, {-0.38f, -0.23f, 0.38f, -0.23f}, {-0.38f, 0.23f, 0.38f, 0.23f}, {0.0f, -0.23f, 0.0f, 0.23f}});
    }
}
