package app.theme;

import hashing.HashUtils;

import ui.HashHelper;

import unit.FloatUtils;

/** A single layer of a {@link ElevationLevel multi-layer elevation level}. */
public final class ShadowLayer {
	public final float offsetY, blurRadius, alpha;

	public ShadowLayer(final float offsetY, final float blurRadius, final float alpha) {
		this.offsetY = offsetY;
		this.blurRadius = blurRadius;
		this.alpha = alpha;
	}


	/**
	 * Offset and blur match within FloatUtils.nearlyEquals tolerance. Alpha must match exactly
	 * under Float.compare, which treats NaN as equal to NaN and 0F as different from -0F.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		else if (!(o instanceof ShadowLayer)) return false;
		final var that = (ShadowLayer) o;
		if (!FloatUtils.nearlyEquals(this.offsetY, that.offsetY)) return false;
		else if (!FloatUtils.nearlyEquals(this.blurRadius, that.blurRadius)) return false;
		return Float.compare(this.alpha, that.alpha) == 0;
	}
	/**
	 * Folds offsetY, blurRadius and alpha in that order with a 31 multiplier.
	 */
	@Override
	public int hashCode() {
		int r = Float.hashCode(this.offsetY),
		result = HashUtils.mixFloat(31 * r, this.blurRadius, 31),
		result1 = Float.hashCode(this.alpha);
		return result1 + result;
	}
	@Override
	public String toString() {
		return HashHelper.appendAndBuild((new StringBuilder()).append("TmShadowLayer(y=").append(FloatUtils.format(this.offsetY)).append(", blur=").append(FloatUtils.format(this.blurRadius)).append(", alpha="), this.alpha, ")");
	}
}
