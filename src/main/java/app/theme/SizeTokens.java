/*
 * Holds two shared dimensions, a container height and a gap.
 */
package app.theme;

public abstract class SizeTokens {
	// === Dimensions
	public static final float containerHeight = 52,
	gap = 4;
}
