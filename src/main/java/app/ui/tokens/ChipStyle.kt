package app.ui.tokens

import androidx.compose.ui.graphics.Color

/** The look of a chip strip: its fill and the border around it. */
data class ChipStyle(val container: Color, val border: Color)
