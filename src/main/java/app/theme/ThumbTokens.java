package app.theme;

import ui.EasingSpec;

public abstract class ThumbTokens {
	/**
	 * A constant expression that folds to 16F.
	 */
	public static final float iconSize = 4 + 12;

	public static final EasingSpec pressedTint = new EasingSpec(0.20F, 0F, 0F);
	public static final EasingSpec hoveredTint = new EasingSpec(0.30F, 0F, 1F);

	public static final EasingSpec disabledTint = new EasingSpec(0.05F, 0.7F, 0.1F);
}
