package app.theme;

import color.Color2;

import hashing.HashUtils;

/**
 * Immutable set of named color roles for one theme, each a packed long, plus a dark flag.
 */
public final class ColorScheme {

	public final long ball,
	onBall,
	green,
	greenSoft,
	clay,
	claySoft,
	danger,
	dangerSoft,
	bg,
	surface,
	surfaceMuted,
	fillTonal,
	line,
	textPrimary,
	textSecondary,
	textTertiary,
	inverseSurface, onInverse, imagePlaceholder, scrim, surfaceRaised, surfaceOverlay,
	ballSoft,
	onBallSoft,
	courtStart, courtEnd, onCourt,
	mediaSurface,
	onMedia,
	mediaScrim,

	shadow;

	/** True for the dark scheme. */
	public final boolean isDark;

	/**
	 * Every color parameter is a long and positional, so swapping two still compiles. Keep this
	 * order in step with the field list and with the argument tables in ColorSchemeTokens.
	 */
	public ColorScheme(
			final long ball, final long onBall,
			final long green, final long greenSoft,
			final long clay, final long claySoft,
			final long danger, final long dangerSoft,
			final long bg, final long surface, final long surfaceMuted, final long fillTonal,
			final long line, final long textPrimary, final long textSecondary, final long textTertiary,
			final long inverseSurface, final long onInverse, final long imagePlaceholder, final long scrim,
			final long surfaceRaised, final long surfaceOverlay, final long ballSoft, final long onBallSoft,
			final long courtStart, final long courtEnd, final long onCourt,
			final long mediaSurface, final long onMedia, final long mediaScrim, final long shadow,
			final boolean isDark
	) {
		this.ball = ball;
		this.onBall = onBall;
		this.green = green;
		this.greenSoft = greenSoft;
		this.clay = clay;
		this.claySoft = claySoft;
		this.danger = danger;
		this.dangerSoft = dangerSoft;
		this.bg = bg;
		this.surface = surface;
		this.surfaceMuted = surfaceMuted;
		this.fillTonal = fillTonal;
		this.line = line;
		this.textPrimary = textPrimary;
		this.textSecondary = textSecondary;
		this.textTertiary = textTertiary;
		this.inverseSurface = inverseSurface;
		this.onInverse = onInverse;
		this.imagePlaceholder = imagePlaceholder;
		this.scrim = scrim;
		this.surfaceRaised = surfaceRaised;
		this.surfaceOverlay = surfaceOverlay;
		this.ballSoft = ballSoft;
		this.onBallSoft = onBallSoft;
		this.courtStart = courtStart;
		this.courtEnd = courtEnd;
		this.onCourt = onCourt;
		this.mediaSurface = mediaSurface;
		this.onMedia = onMedia;
		this.mediaScrim = mediaScrim;
		this.shadow = shadow;
		this.isDark = isDark;
	}

	/**
	 * Every color is compared through Color2.equal, not by ==, and the dark flag is compared last.
	 * A field added to the class must also be added here, in hashCode and in toString. Otherwise
	 * two schemes differing only in that field compare equal and print alike.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ColorScheme)) return false;

		final var that = (ColorScheme) o;

		if (!Color2.equal(ball, that.ball)) return false;
		if (!Color2.equal(onBall, that.onBall)) return false;
		if (!Color2.equal(green, that.green)) return false;
		if (!Color2.equal(greenSoft, that.greenSoft)) return false;
		if (!Color2.equal(clay, that.clay)) return false;
		if (!Color2.equal(claySoft, that.claySoft)) return false;
		if (!Color2.equal(danger, that.danger)) return false;
		if (!Color2.equal(dangerSoft, that.dangerSoft)) return false;
		if (!Color2.equal(bg, that.bg)) return false;
		if (!Color2.equal(surface, that.surface)) return false;
		if (!Color2.equal(surfaceMuted, that.surfaceMuted)) return false;
		if (!Color2.equal(fillTonal, that.fillTonal)) return false;
		if (!Color2.equal(line, that.line)) return false;
		if (!Color2.equal(textPrimary, that.textPrimary)) return false;
		if (!Color2.equal(textSecondary, that.textSecondary)) return false;
		if (!Color2.equal(textTertiary, that.textTertiary)) return false;
		if (!Color2.equal(inverseSurface, that.inverseSurface)) return false;
		if (!Color2.equal(onInverse, that.onInverse)) return false;
		if (!Color2.equal(imagePlaceholder, that.imagePlaceholder)) return false;
		if (!Color2.equal(scrim, that.scrim)) return false;
		if (!Color2.equal(surfaceRaised, that.surfaceRaised)) return false;
		if (!Color2.equal(surfaceOverlay, that.surfaceOverlay)) return false;
		if (!Color2.equal(ballSoft, that.ballSoft)) return false;
		if (!Color2.equal(onBallSoft, that.onBallSoft)) return false;
		if (!Color2.equal(courtStart, that.courtStart)) return false;
		if (!Color2.equal(courtEnd, that.courtEnd)) return false;
		if (!Color2.equal(onCourt, that.onCourt)) return false;
		if (!Color2.equal(mediaSurface, that.mediaSurface)) return false;
		if (!Color2.equal(onMedia, that.onMedia)) return false;
		if (!Color2.equal(mediaScrim, that.mediaScrim)) return false;
		if (!Color2.equal(shadow, that.shadow)) return false;
		return (isDark == that.isDark);
	}
	/**
	 * Folds the colors in with a 31 multiplier, one field at a time in declaration order. Keep
	 * this in step with the fields that equals compares.
	 */
	@Override
	public int hashCode() {
		final int marker = Color2.marker;
		// ball seeds the chain, already multiplied by 31 for the next field.
		int result = Long.hashCode(ball) * 31;
		result = HashUtils.mixLong(result, 31, onBall);
		result = HashUtils.mixLong(result, 31, green);
		result = HashUtils.mixLong(result, 31, greenSoft);
		result = HashUtils.mixLong(result, 31, clay);
		result = HashUtils.mixLong(result, 31, claySoft);
		result = HashUtils.mixLong(result, 31, danger);
		result = HashUtils.mixLong(result, 31, dangerSoft);
		result = HashUtils.mixLong(result, 31, bg);
		result = HashUtils.mixLong(result, 31, surface);
		result = HashUtils.mixLong(result, 31, surfaceMuted);
		result = HashUtils.mixLong(result, 31, fillTonal);
		result = HashUtils.mixLong(result, 31, line);
		result = HashUtils.mixLong(result, 31, textPrimary);
		result = HashUtils.mixLong(result, 31, textSecondary);
		result = HashUtils.mixLong(result, 31, textTertiary);
		result = HashUtils.mixLong(result, 31, inverseSurface);
		result = HashUtils.mixLong(result, 31, onInverse);
		result = HashUtils.mixLong(result, 31, imagePlaceholder);
		result = HashUtils.mixLong(result, 31, scrim);
		result = HashUtils.mixLong(result, 31, surfaceRaised);
		result = HashUtils.mixLong(result, 31, surfaceOverlay);
		result = HashUtils.mixLong(result, 31, ballSoft);
		result = HashUtils.mixLong(result, 31, onBallSoft);
		result = HashUtils.mixLong(result, 31, courtStart);
		result = HashUtils.mixLong(result, 31, courtEnd);
		result = HashUtils.mixLong(result, 31, onCourt);
		result = HashUtils.mixLong(result, 31, mediaSurface);
		result = HashUtils.mixLong(result, 31, onMedia);
		result = HashUtils.mixLong(result, 31, mediaScrim);
		result = HashUtils.mixLong(result, 31, shadow);
		// isDark is added without a further multiply, so it shifts the result by only 1231 (true)
		// or 1237 (false).
		return Boolean.hashCode(isDark) + result;
	}
	@Override
	public String toString() {
		// Lists every field in declaration order, with colors rendered by Color2.format. The label
		// text differs from the class name.
		return "TmColorScheme(ball=" + Color2.format(ball) + ", onBall=" + Color2.format(onBall) + ", green=" + Color2.format(green) + ", greenSoft=" + Color2.format(greenSoft) + ", clay=" + Color2.format(clay) + ", claySoft=" + Color2.format(claySoft) + ", danger=" + Color2.format(danger) + ", dangerSoft=" + Color2.format(dangerSoft) + ", bg=" + Color2.format(bg) + ", surface=" + Color2.format(surface) + ", surfaceMuted=" + Color2.format(surfaceMuted) + ", fillTonal=" + Color2.format(fillTonal) + ", line=" + Color2.format(line) + ", textPrimary=" + Color2.format(textPrimary) + ", textSecondary=" + Color2.format(textSecondary) + ", textTertiary=" + Color2.format(textTertiary) + ", inverseSurface=" + Color2.format(inverseSurface) + ", onInverse=" + Color2.format(onInverse) + ", imagePlaceholder=" + Color2.format(imagePlaceholder) + ", scrim=" + Color2.format(scrim) + ", surfaceRaised=" + Color2.format(surfaceRaised) + ", surfaceOverlay=" + Color2.format(surfaceOverlay) + ", ballSoft=" + Color2.format(ballSoft) + ", onBallSoft=" + Color2.format(onBallSoft) + ", courtStart=" + Color2.format(courtStart) + ", courtEnd=" + Color2.format(courtEnd) + ", onCourt=" + Color2.format(onCourt) + ", mediaSurface=" + Color2.format(mediaSurface) + ", onMedia=" + Color2.format(onMedia) + ", mediaScrim=" + Color2.format(mediaScrim) + ", shadow=" + Color2.format(shadow) + ", isDark=" + isDark + ")";
	}
}
