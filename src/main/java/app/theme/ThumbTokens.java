/*
 * Shared thumb constants: an icon size and three easing curves for the pressed, hovered and
 * disabled tints.
 */
package app.theme;

import androidx.compose.animation.core.CubicBezierEasing;

public abstract class ThumbTokens {
	public static final float iconSize = 4 + 12;

	/**
	 * The arguments are the control points x1, y1, x2, y2; the curve ends are fixed at (0,0) and
	 * (1,1).
	 */
	public static final CubicBezierEasing pressedTint = new CubicBezierEasing(0.20F, 0F, 0F, 1F);
	public static final CubicBezierEasing hoveredTint = new CubicBezierEasing(0.30F, 0F, 1F, 1F);

	public static final CubicBezierEasing disabledTint = new CubicBezierEasing(0.05F, 0.7F, 0.1F, 1F);
}
