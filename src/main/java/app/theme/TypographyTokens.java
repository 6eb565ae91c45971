package app.theme;

import font.TextWeight;

import text.TextUnits;

public abstract class TypographyTokens {
	/**
	 * Arguments are size, line height and weight. headingLarge and headingMedium share size 28 and
	 * differ only in line height, 32 against 34. Line height is never below size here.
	 */
	public static final TextSpec displayLarge = new TextSpec(TextUnits.sp(40), TextUnits.sp(44), new TextWeight(700)),
	displayMedium = new TextSpec(TextUnits.sp(34), TextUnits.sp(40), new TextWeight(700)),
	headline = new TextSpec(TextUnits.sp(22), TextUnits.sp(30), new TextWeight(700)),
	headingLarge = new TextSpec(TextUnits.sp(28), TextUnits.sp(32), new TextWeight(700)),
	headingMedium = new TextSpec(TextUnits.sp(28), TextUnits.sp(34), new TextWeight(700)),
	subtitle = new TextSpec(TextUnits.sp(20), TextUnits.sp(28), new TextWeight(600)),
	titleBold = new TextSpec(TextUnits.sp(17), TextUnits.sp(22), new TextWeight(700)),
	titleSmall = new TextSpec(TextUnits.sp(17), TextUnits.sp(24), new TextWeight(600)),
	bodyRegular = new TextSpec(TextUnits.sp(15), TextUnits.sp(22), new TextWeight(400)),
	bodyStrong = new TextSpec(TextUnits.sp(15), TextUnits.sp(22), new TextWeight(600)),
	labelLarge = new TextSpec(TextUnits.sp(13), TextUnits.sp(18), new TextWeight(500)),
	caption = new TextSpec(TextUnits.sp(11), TextUnits.sp(16), new TextWeight(500)),
	overline = new TextSpec(TextUnits.sp(12), TextUnits.sp(16), new TextWeight(600));
}
