package theme

import androidx.compose.ui.unit.dp

/** The base spacing unit of the layout grid. */
object AppDimens {
    val unit = 4.dp
}

/** Where a collapsing header starts to collapse, and where its top bar title has faded in. */
object ScrollMetrics {
    val collapseStart = 24.dp
    val titleFadeEnd = 120.dp
}
