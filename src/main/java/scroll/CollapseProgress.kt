package scroll

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

/**
 * How far [listState] has scrolled through the band from [start] to [end]: 0 above it, 1 past it.
 * Any item after the first counts as past the band.
 */
@Composable
fun rememberCollapseProgress(listState: LazyListState, start: Dp, end: Dp): State<Float> {
    val density = LocalDensity.current
    val startPx = with(density) { start.toPx() }
    val endPx = with(density) { end.toPx() }
    return remember(listState, startPx, endPx) {
        derivedStateOf {
            if (listState.firstVisibleItemIndex > 0) {
                1f
            } else {
                val offset = listState.firstVisibleItemScrollOffset.toFloat()
                if (endPx <= startPx) (if (offset >= endPx) 1f else 0f) else ((offset - startPx) / (endPx - startPx)).coerceIn(0f, 1f)
            }
        }
    }
}
