package app.theme

import androidx.compose.ui.unit.dp

/** Corner radii of the app's shape scale, smallest to full (a pill: larger than any control). */
object ShapeTokens {
    val cornerExtraSmall = 4.dp
    val cornerSmall = 8.dp
    val cornerMedium = 12.dp
    val cornerLarge = 16.dp
    val cornerExtraLarge = 24.dp
    val cornerFull = 999.dp
}
