/*
 * The app's text scale as TextSpec tokens, from display sizes down to captions: font size, line
 * height and weight, with rounded left false. @JvmField makes each one a plain static field for
 * Java callers.
 */
package app.theme

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object TypographyTokens {
	@JvmField val displayLarge = TextSpec(40.sp, 44.sp, FontWeight(700))
	@JvmField val displayMedium = TextSpec(34.sp, 40.sp, FontWeight(700))
	@JvmField val headline = TextSpec(22.sp, 30.sp, FontWeight(700))
	@JvmField val headingLarge = TextSpec(28.sp, 32.sp, FontWeight(700))
	@JvmField val headingMedium = TextSpec(28.sp, 34.sp, FontWeight(700))
	@JvmField val subtitle = TextSpec(20.sp, 28.sp, FontWeight(600))
	@JvmField val titleBold = TextSpec(17.sp, 22.sp, FontWeight(700))
	@JvmField val titleSmall = TextSpec(17.sp, 24.sp, FontWeight(600))
	@JvmField val bodyRegular = TextSpec(15.sp, 22.sp, FontWeight(400))
	@JvmField val bodyStrong = TextSpec(15.sp, 22.sp, FontWeight(600))
	@JvmField val labelLarge = TextSpec(13.sp, 18.sp, FontWeight(500))
	/**
	 * caption and overline share a 16 sp line height, but overline is 1 sp larger and heavier at
	 * 600.
	 */
	@JvmField val caption = TextSpec(11.sp, 16.sp, FontWeight(500))
	@JvmField val overline = TextSpec(12.sp, 16.sp, FontWeight(600))
}
