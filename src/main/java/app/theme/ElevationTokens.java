/*
 * Defines five shared ElevationLevel constants. Each pairs light-theme shadow layers with
 * dark-theme layers, plus a tint filter and a dark-border flag. The dark list is empty for level1
 * and level4.
 */
package app.theme;

import kotlin.collections.CollectionsKt;

public abstract class ElevationTokens {
	/**
	 * ShadowLayer arguments are offsetY, blurRadius and alpha. Only level4 has negative offsetY
	 * values, and only level5 uses the Ball tint.
	 */
	public static final ElevationLevel
			level1 = new ElevationLevel(CollectionsKt.listOf(new ShadowLayer[]{new ShadowLayer(1, 3, 0.04F), new ShadowLayer(6, 18, 0.06F)}), CollectionsKt.emptyList(), DetailFilter.Shadow, true),
			level2 = new ElevationLevel(CollectionsKt.listOf(new ShadowLayer[]{new ShadowLayer(2, 6, 0.05F), new ShadowLayer(12, 32, 0.10F)}), CollectionsKt.listOf(new ShadowLayer(8, 24, 0.40F)), DetailFilter.Shadow, true),
			level3 = new ElevationLevel(CollectionsKt.listOf(new ShadowLayer[]{new ShadowLayer(4, 12, 0.06F), new ShadowLayer(24, 56, 0.16F)}), CollectionsKt.listOf(new ShadowLayer(16, 48, 0.55F)), DetailFilter.Shadow, false),
			level4 = new ElevationLevel(CollectionsKt.listOf(new ShadowLayer[]{new ShadowLayer(-(1), 2, 0.05F), new ShadowLayer(-(6), 24, 0.06F)}), CollectionsKt.emptyList(), DetailFilter.Shadow, true),
			level5 = new ElevationLevel(CollectionsKt.listOf(new ShadowLayer(6, 20, 0.55F)), CollectionsKt.listOf(new ShadowLayer(4, 24, 0.35F)), DetailFilter.Ball, false);
}
