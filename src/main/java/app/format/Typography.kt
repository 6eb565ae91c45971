package app.format

import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import app.theme.TextSpec
import app.theme.TypographyTokens

object Typography {
    /**
     * Built positionally, so the order must match TmTypography, including title3 before title2.
     * Only the numeric styles get tabular figures.
     */
    val defaultTypography =
            TmTypography(
                    toTextStyle(TypographyTokens.display, false),
                    toTextStyle(TypographyTokens.headline, false),
                    toTextStyle(TypographyTokens.title1, false),
                    toTextStyle(TypographyTokens.title3, false),
                    toTextStyle(TypographyTokens.title2, false),
                    toTextStyle(TypographyTokens.body, false),
                    toTextStyle(TypographyTokens.bodyStrong, false),
                    toTextStyle(TypographyTokens.callout, false),
                    toTextStyle(TypographyTokens.eyebrow, false),
                    toTextStyle(TypographyTokens.caption, false),
                    toTextStyle(TypographyTokens.numDisplay, true),
                    toTextStyle(TypographyTokens.numLarge, true),
                    toTextStyle(TypographyTokens.numMedium, true),
            )

    /**
     * Removes the font feature settings, e.g. tabular figures
     */
    fun TextStyle.resetTextStyle(): TextStyle =
            copy(fontFeatureSettings = null)

    /**
     * Builds a TextStyle from a token spec; [tnum] enables tabular figures
     */
    fun toTextStyle(spec: TextSpec, tnum: Boolean): TextStyle {
        // The OpenType tag tnum gives equal-width digits so numbers align in columns. Null keeps
        // the font's default.
        val fontFeatures =
                when (tnum) {
                    true -> "tnum"
                    false -> null
                }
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
