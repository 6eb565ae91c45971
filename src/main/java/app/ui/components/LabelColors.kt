package app.ui.components

import androidx.compose.ui.graphics.Color

/** The text colour of a label. */
class LabelColors(val contentColor: Color)
