package app.theme;

import font.TextWeight;

import hashing.HashUtils;

import unit.TextUnitConverter;
import unit.TextUnitKind;

/** A text style spec: size, line height and weight. */
public final class TextSpec {
	/**
	 * Packed text-unit longs, built with TextUnits.sp in TypographyTokens, so they are compared
	 * through TextUnitConverter.equalUnits.
	 */
	public final long size, lineHeight;
	public final TextWeight weight;


	public TextSpec(final long size, final long lineHeight, final TextWeight weight) {
		this.size = size;
		this.lineHeight = lineHeight;
		this.weight = weight;
	}
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		else if (!(o instanceof TextSpec)) return false;
		final var that = (TextSpec) o;
		if (!TextUnitConverter.equalUnits(size, that.size)) return false;
		else if (!TextUnitConverter.equalUnits(lineHeight, that.lineHeight)) return false;
		return this.weight.equals(that.weight);
	}

	/**
	 * Reads weight.weight, so weight must be non-null. The trailing Boolean.hashCode(false) adds a
	 * fixed 1237, matching the rounded=false that toString prints.
	 */
	@Override
	public int hashCode() {
		final TextUnitKind[] kinds = TextUnitConverter.kinds;
		int r = Long.hashCode(this.size),
		result = HashUtils.mixLong(31 * r, 31, this.lineHeight),
		result1 = (result + this.weight.weight) * 31;
		return (result1 + Boolean.hashCode(false));
	}

	@Override
	public String toString() {
		final var result = "TmTextSpec(size=" + TextUnitConverter.format(this.size);
		return result + ", lineHeight=" + TextUnitConverter.format(this.lineHeight) + ", weight=" + this.weight + ", rounded=" + false + ")";
	}
}
