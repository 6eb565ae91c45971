package app.ui;

import app.format.Dimens;

import java.util.List;

public final class IconPaths {

    public static final float strokeOffset;
    public static final List iconStrokes;

    static {
        float zeroDp = Dimens.ZeroDp;
        strokeOffset = Dimens.Dp46;
        // Nine strokes as x0, y0, x1, y1 centred on 0; list order is the draw-in order used by
        // drawBars.
        iconStrokes = jg.o_2.N(new float[][]{{-0.5f, -0.5f, 0.5f, -0.5f}, {0.5f, -0.5f, 0.5f, 0.5f}, {0.5f, 0.5f, -0.5f, 0.5f}, {-0.5f, 0.5f, -0.5f, -0.5f}, {-0.38f, -0.5f, -0.38f, 0.5f}, {0.38f, -0.5f, 0.38f, 0.5f}, {-0.38f, -0.23f, 0.38f, -0.23f}, {-0.38f, 0.23f, 0.38f, 0.23f}, {0.0f, -0.23f, 0.0f, 0.23f}});
    }
}
