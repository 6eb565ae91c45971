package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Both schemes pass 31 colors positionally in ColorScheme parameter order, then the dark flag, so
 * count arguments when editing. Literals are 0xAARRGGBB: 0xFF is opaque, and 0x66_000000 is black
 * at 102/255, about 40%.
 */
object ColorSchemeTokens {

	// === Light
	/** Light scheme color. */
	@JvmField
	val lightColorScheme = ColorScheme(Color(0xFF_D7F53E), Color(0xFF_1A2300), Color(0xFF_235C45),

			Color(0xFF_E3EFE8), Color(0xFF_B4532A), Color(0xFF_FBEDE5), Color(0xFF_C0392B), Color(0xFF_FBE9E7),
			Color(0xFF_F4F6F1), Color(0xFF_FFFFFF), Color(0xFF_EEF2EC), Color(0xFF_EEF2EC), Color(0xFF_E3E8E3),
			Color(0xFF_18211D), Color(0xFF_56625D), Color(0xFF_69756F), Color(0xFF_18211D), Color(0xFF_F4F6F1),
			Color(0xFF_DDE5DE), Color(0x66_000000),

			Color(0xFF_FFFFFF), Color(0xFF_FFFFFF), Color(0xFF_F1F9CF), Color(0xFF_2F3B00),

			Color(0xFF_2E6B50), Color(0xFF_163B2B), Color(0xFF_F4F8F2), Color(0x73_000000), Color(0xFF_FFFFFF),
			Color(0x8C_000000),

			Color(0xFF_0F2A1E), false)
	// === Dark
	/** Dark scheme color. */
	@JvmField
	val darkColorScheme = ColorScheme(Color(0xFF_D7F53E), Color(0xFF_1A2300), Color(0xFF_7CCBA3),

			Color(0xFF_173226), Color(0xFF_EC8659), Color(0xFF_3A2217), Color(0xFF_F0736B), Color(0xFF_3A1715),
			Color(0xFF_0F1411), Color(0xFF_18201C), Color(0xFF_1F2924), Color(0xFF_323C36), Color(0xFF_27322C),
			Color(0xFF_EEF2EF), Color(0xFF_A3AFA9), Color(0xFF_84918B), Color(0xFF_EEF2EF), Color(0xFF_0F1411),
			Color(0xFF_223029), Color(0x99_000000),

			Color(0xFF_1F2823), Color(0xFF_262F2A), Color(0xFF_252D12), Color(0xFF_D7F53E),

			Color(0xFF_22503D), Color(0xFF_0F271D), Color(0xFF_EEF2EF), Color(0x73_000000), Color(0xFF_FFFFFF),
			Color(0x8C_000000),

			Color(0xFF_000000), true)

	/** The schemes under the names that the theme locals read. */
	@JvmField
	val lightColors = lightColorScheme
	@JvmField
	val darkColors = darkColorScheme
}
