/*
 * Prepares the Path, Paint objects and colors for drawing a fading shadow and a dithered glow
 * fill.
 */
package app.ui.shadow;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowPaints {
    public final Path shadowPath = new Path();
    public final Paint fillPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    /**
     * -16777216 is opaque black as ARGB; setAlphaComponent sets its alpha to 0x44, 0x14 and 0,
     * giving black that fades to fully transparent.
     */
    public final int shadowStartColor = ColorUtils.setAlphaComponent(-16777216, 0x44);
    public final int shadowMidColor = ColorUtils.setAlphaComponent(-16777216, 0x14);
    public final int shadowEndColor = ColorUtils.setAlphaComponent(-16777216, 0);
    public final Paint glowPaint;
    public final Paint glowPaintCopy;

    /**
     * Static, so these arrays are shared by all instances, and the color arrays start zero-filled;
     * each color array has one entry per position.
     */
    public static final int[] shadowColors = new int[3];
    public static final float[] shadowPositions = {0.0F, 0.5F, 1.0F};
    public static final int[] glowColors = new int[4];
    public static final float[] glowPositions = {0.0F, 0.0F, 0.5F, 1.0F};

    public ShadowPaints() {
        shadowPaint.setColor(shadowStartColor);
        fillPaint.setColor(0);
        // 4 is the dither flag
        Paint paint = new Paint(4);
        this.glowPaint = paint;
        paint.setStyle(Paint.Style.FILL);
        // The copy takes glowPaint's settings at this point, so later changes to either paint do
        // not carry over.
        this.glowPaintCopy = new Paint(paint);
    }
}
