/*
 * Builds the app's default typography once from the design tokens. It also offers helpers that
 * turn a token spec into a Compose TextStyle or strip font features from a style.
 * defaultTypography passes its styles by position, so their order must match the TmTypography
 * constructor.
 */
package app.format

import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import app.theme.TextSpec
import app.theme.TypographyTokens

object Typography {
    /**
     * Only the last three, the number styles, get tabular figures, so every digit takes the same
     * width and columns of values line up. For example, numMedium comes from titleBold with tnum
     * set.
     */
    val defaultTypography =
            TmTypography(
                    toTextStyle(TypographyTokens.displayMedium, false),
                    toTextStyle(TypographyTokens.headingMedium, false),
                    toTextStyle(TypographyTokens.headline, false),
                    toTextStyle(TypographyTokens.subtitle, false),
                    toTextStyle(TypographyTokens.titleSmall, false),
                    toTextStyle(TypographyTokens.bodyRegular, false),
                    toTextStyle(TypographyTokens.bodyStrong, false),
                    toTextStyle(TypographyTokens.labelLarge, false),
                    toTextStyle(TypographyTokens.overline, false),
                    toTextStyle(TypographyTokens.caption, false),
                    toTextStyle(TypographyTokens.displayLarge, true),
                    toTextStyle(TypographyTokens.headingLarge, true),
                    toTextStyle(TypographyTokens.titleBold, true),
            )

    /**
     * Removes the font feature settings, e.g. tabular figures
     */
    fun TextStyle.resetTextStyle(): TextStyle =
            copy(fontFeatureSettings = null)

    /** The same, called with the style as its argument. */
    @JvmName("resetTextStyleOf")
    fun resetTextStyle(style: TextStyle): TextStyle = style.resetTextStyle()

    /**
     * Builds a TextStyle from a token spec; [tnum] enables tabular figures
     */
    fun toTextStyle(spec: TextSpec, tnum: Boolean): TextStyle {
        // tnum is the OpenType tag for tabular figures. null leaves the font's own figure style.
        val fontFeatures =
                when (tnum) {
                    true -> "tnum"
                    false -> null
                }
        // Letter spacing is the same for every style. includeFontPadding = false drops the extra
        // font padding, so lineHeight alone sets the line height. Center with Trim.None places
        // text in the middle of each line and keeps the space above the first line and below the
        // last.
        return TextStyle(
                fontSize = spec.size,
                fontWeight = spec.weight,
                fontFeatureSettings = fontFeatures,
                letterSpacing = TmTextDefaults.letterSpacing,
                lineHeight = spec.lineHeight,
                platformStyle = PlatformTextStyle(includeFontPadding = false),
                lineHeightStyle =
                        LineHeightStyle(
                                alignment = LineHeightStyle.Alignment.Center,
                                trim = LineHeightStyle.Trim.None,
                        ),
        )
    }
}
