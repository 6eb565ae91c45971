/*
 * A value type that bundles shadow layer lists for the light and dark themes with a DetailFilter
 * tint and a dark-border flag. Equality and hashing are field-wise.
 */
package app.theme;

import java.util.List;


public final class ElevationLevel {
	public final List<ShadowLayer> light, dark;
	public final boolean darkBorder;
	public final DetailFilter tint;

	public ElevationLevel(List<ShadowLayer> light, List<ShadowLayer> dark, DetailFilter tint, boolean darkBorder) {
		this.light = light;
		this.dark = dark;
		this.tint = tint;
		this.darkBorder = darkBorder;
	}


	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		else if (!(o instanceof ElevationLevel)) return false;
		final var that = (ElevationLevel) o;
		if (!this.light.equals(that.light)) return false;
		if (!this.dark.equals(that.dark)) return false;
		// tint is compared by identity rather than with equals.
		if (this.tint != that.tint) return false;
		return this.darkBorder == that.darkBorder;
	}

	@Override
	public int hashCode() {
		// Both lists hash by content, which matches the equals checks on them.
		int result = this.light.hashCode();
		result = 31 * result + this.dark.hashCode();
		result = 31 * result + tint.hashCode();
		return 31 * result + Boolean.hashCode(this.darkBorder);
	}


	@Override
	public String toString() {
		return "TmElevationLevel(" +
				"light=" + this.light + ", " +
				"dark=" + this.dark + ", " +
				"tint=" + this.tint + ", " +
				"darkBorder=" + this.darkBorder +
				")";
	}
}
