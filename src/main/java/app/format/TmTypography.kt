/*
 * Holds the app's thirteen text styles, including three number styles, and exposes extra role
 * names that read the same stored styles.
 */
package app.format

import androidx.compose.ui.text.TextStyle

data class TmTypography(val display: TextStyle, val headline: TextStyle, val title1: TextStyle, val title3: TextStyle, val title2: TextStyle, val body: TextStyle, val bodyStrong: TextStyle, val callout: TextStyle, val eyebrow: TextStyle, val caption: TextStyle, val numDisplay: TextStyle, val numLarge: TextStyle, val numMedium: TextStyle) {
    // The same styles under the other role names that screens read.
    val title: TextStyle get() = title2
    /**
     * These getters store nothing, so a copy() with a new title2 also changes title, titleStrong
     * and titleMedium.
     */
    val titleStrong: TextStyle get() = title2
    val subtitle: TextStyle get() = title3
    val bodyLarge: TextStyle get() = body
    val bodyMedium: TextStyle get() = body
    val bodySmall: TextStyle get() = callout
    val label: TextStyle get() = callout
    val labelSmall: TextStyle get() = caption
    val footnote: TextStyle get() = caption
    val titleSmall: TextStyle get() = bodyStrong
    val titleMedium: TextStyle get() = title2
    val titleLarge: TextStyle get() = title3
    val labelMedium: TextStyle get() = callout
    val bodySecondary: TextStyle get() = body
    val emphasis: TextStyle get() = bodyStrong
    val button: TextStyle get() = bodyStrong
    /**
     * Reads numMedium, which defaultTypography builds with tabular figures.
     */
    val number: TextStyle get() = numMedium
}
