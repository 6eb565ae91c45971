package app.theme

import androidx.compose.ui.unit.dp

/** Stroke widths of borders and rings. */
object BorderWidths {
    val thin = 1.dp
    val regular = 1.5.dp
}
