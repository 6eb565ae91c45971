package app.ui.theme

import androidx.compose.ui.text.TextStyle

/** How strong a coloured shadow is drawn, as the alpha of its colour. */
object ShadowAlpha {
    const val soft = 0.25f
}

/** [style] with digits of equal width, so changing numbers keep their width. */
fun withTabularNumbers(style: TextStyle): TextStyle = style.copy(fontFeatureSettings = "tnum")
