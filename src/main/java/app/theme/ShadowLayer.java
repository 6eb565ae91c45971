package app.theme;


/** A single layer of a {@link ElevationLevel multi-layer elevation level}. */
public final class ShadowLayer {
	public final float offsetY, blurRadius, alpha;

	public ShadowLayer(final float offsetY, final float blurRadius, final float alpha) {
		this.offsetY = offsetY;
		this.blurRadius = blurRadius;
		this.alpha = alpha;
	}


	/**
	 * Offset and blur compare as Dp values do, by Float.compare. Alpha must match exactly
	 * under Float.compare, which treats NaN as equal to NaN and 0F as different from -0F.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		else if (!(o instanceof ShadowLayer)) return false;
		final var that = (ShadowLayer) o;
		if (Float.compare(this.offsetY, that.offsetY) != 0) return false;
		else if (Float.compare(this.blurRadius, that.blurRadius) != 0) return false;
		return Float.compare(this.alpha, that.alpha) == 0;
	}
	/**
	 * Folds offsetY, blurRadius and alpha in that order with a 31 multiplier.
	 */
	@Override
	public int hashCode() {
		int r = Float.hashCode(this.offsetY),
		result = (31 * r + Float.hashCode(this.blurRadius)) * 31,
		result1 = Float.hashCode(this.alpha);
		return result1 + result;
	}
	@Override
	public String toString() {
		return "TmShadowLayer(y=" + this.offsetY + ".dp, blur=" + this.blurRadius + ".dp, alpha=" + this.alpha + ")";
	}
}
