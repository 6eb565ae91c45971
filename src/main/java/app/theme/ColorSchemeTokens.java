package app.theme;

import color.MatrixUtils;

/**
 * Both schemes pass 31 colors positionally in ColorScheme parameter order, then the dark flag, so
 * count arguments when editing. Literals are 0xAARRGGBB: 0xFF is opaque, and 0x66_000000 is black
 * at 102/255, about 40%. FF-prefixed literals need the L suffix, because 0xFF000000 overflows int
 * to a negative value. fromInt appears only where the alpha byte stays below 0x80, like 0x66 and
 * 0x73.
 */
public abstract class ColorSchemeTokens {

	// === Light
	/** Light scheme color. */
	public static final ColorScheme
			lightColorScheme = new ColorScheme(MatrixUtils.fromLong(0xFF_D7F53EL), MatrixUtils.fromLong(0xFF_1A2300L), MatrixUtils.fromLong(0xFF_235C45L),

			MatrixUtils.fromLong(0xFF_E3EFE8L), MatrixUtils.fromLong(0xFF_B4532AL), MatrixUtils.fromLong(0xFF_FBEDE5L), MatrixUtils.fromLong(0xFF_C0392BL), MatrixUtils.fromLong(0xFF_FBE9E7L),
			MatrixUtils.fromLong(0xFF_F4F6F1L), MatrixUtils.fromLong(0xFF_FFFFFFL), MatrixUtils.fromLong(0xFF_EEF2ECL), MatrixUtils.fromLong(0xFF_EEF2ECL), MatrixUtils.fromLong(0xFF_E3E8E3L),
			MatrixUtils.fromLong(0xFF_18211DL), MatrixUtils.fromLong(0xFF_56625DL), MatrixUtils.fromLong(0xFF_69756FL), MatrixUtils.fromLong(0xFF_18211DL), MatrixUtils.fromLong(0xFF_F4F6F1L),
			MatrixUtils.fromLong(0xFF_DDE5DEL), MatrixUtils.fromInt(0x66_000000),

			MatrixUtils.fromLong(0xFF_FFFFFFL), MatrixUtils.fromLong(0xFF_FFFFFFL), MatrixUtils.fromLong(0xFF_F1F9CFL), MatrixUtils.fromLong(0xFF_2F3B00L),

			MatrixUtils.fromLong(0xFF_2E6B50L), MatrixUtils.fromLong(0xFF_163B2BL), MatrixUtils.fromLong(0xFF_F4F8F2L), MatrixUtils.fromInt(0x73_000000), MatrixUtils.fromLong(0xFF_FFFFFFL),
			MatrixUtils.fromLong(0x8C_000000L),

			MatrixUtils.fromLong(0xFF_0F2A1EL), false);
	// === Dark
	/** Dark scheme color. */
	public static final ColorScheme
			darkColorScheme = new ColorScheme(MatrixUtils.fromLong(0xFF_D7F53EL), MatrixUtils.fromLong(0xFF_1A2300L), MatrixUtils.fromLong(0xFF_7CCBA3L),

			MatrixUtils.fromLong(0xFF_173226L), MatrixUtils.fromLong(0xFF_EC8659L), MatrixUtils.fromLong(0xFF_3A2217L), MatrixUtils.fromLong(0xFF_F0736BL), MatrixUtils.fromLong(0xFF_3A1715L),
			MatrixUtils.fromLong(0xFF_0F1411L), MatrixUtils.fromLong(0xFF_18201CL), MatrixUtils.fromLong(0xFF_1F2924L), MatrixUtils.fromLong(0xFF_323C36L), MatrixUtils.fromLong(0xFF_27322CL),
			MatrixUtils.fromLong(0xFF_EEF2EFL), MatrixUtils.fromLong(0xFF_A3AFA9L), MatrixUtils.fromLong(0xFF_84918BL), MatrixUtils.fromLong(0xFF_EEF2EFL), MatrixUtils.fromLong(0xFF_0F1411L),
			MatrixUtils.fromLong(0xFF_223029L), MatrixUtils.fromLong(0x99_000000L),

			MatrixUtils.fromLong(0xFF_1F2823L), MatrixUtils.fromLong(0xFF_262F2AL), MatrixUtils.fromLong(0xFF_252D12L), MatrixUtils.fromLong(0xFF_D7F53EL),

			MatrixUtils.fromLong(0xFF_22503DL), MatrixUtils.fromLong(0xFF_0F271DL), MatrixUtils.fromLong(0xFF_EEF2EFL), MatrixUtils.fromInt(0x73_000000), MatrixUtils.fromLong(0xFF_FFFFFFL),
			MatrixUtils.fromLong(0x8C_000000L),

			MatrixUtils.fromLong(0xFF_000000L), true);
}
