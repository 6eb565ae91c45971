/*
 * Two shared SpringToken presets, given as response, damping ratio and stiffness.
 */
package app.theme;

public abstract class SpringTokens {
	public static final SpringToken standardSpring = new SpringToken(
			0.3F, 0.8F, 438.6F),
			fastSpring = new SpringToken(0.45F, 0.6F, 195F);
}
