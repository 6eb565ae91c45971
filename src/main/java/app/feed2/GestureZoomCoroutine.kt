/*
 * Runs one pinch-and-pan gesture from the first touch until every pointer lifts, writing scale and
 * offset into the shared Compose states. Two or more pointers drive zoom and pan together, while a
 * single pointer only pans, and only when zoomed past 1.05x. Each new offset is passed through
 * computeSettledOffset so it stays inside the zoomed bounds. Events that another handler has
 * already consumed are skipped.
 */
package app.feed2

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import kotlin.math.abs

/** Pinch zooms between 1x and 5x and pans while zoomed, until all pointers are released. */
internal suspend fun AwaitPointerEventScope.trackZoomGesture(width: Float, scaleState: MutableFloatState, offsetState: MutableState<Offset>, height: Float) {
    // requireUnconsumed = false lets the gesture start even if the down was already consumed
    // elsewhere.
    awaitFirstDown(requireUnconsumed = false)
    do {
        val event = awaitPointerEvent(PointerEventPass.Main)
        val changes = event.changes
        // If any change is consumed, another detector owns this event, so the frame is skipped but
        // the loop continues.
        if (changes.none { it.isConsumed }) {
            if (changes.size >= 2) {
                val currentSize = event.calculateCentroidSize(useCurrent = true)
                val previousSize = event.calculateCentroidSize(useCurrent = false)
                // Spread now over spread before: 150 over 100 zooms by 1.5. A zero size gives 1,
                // which avoids dividing by zero.
                val zoom = if (currentSize == 0f || previousSize == 0f) 1f else currentSize / previousSize
                val centroid = event.calculateCentroid(useCurrent = true)
                val pan = if (centroid == Offset.Unspecified) Offset.Zero else centroid - event.calculateCentroid(useCurrent = false)
                // At scale 4 with zoom 1.5 the product 6 is clamped to 5.
                val newScale = (scaleState.floatValue * zoom).coerceIn(1f, 5f)
                scaleState.floatValue = newScale
                offsetState.value = computeSettledOffset(offsetState.value + pan, width, height, newScale)
                changes.forEach { it.consume() }
            } else if (scaleState.floatValue > 1.05f) {
                val centroid = event.calculateCentroid(useCurrent = true)
                val pan = if (centroid == Offset.Unspecified) {
                    Offset.Zero
                } else {
                    centroid - event.calculateCentroid(useCurrent = false)
                }
                if (pan != Offset.Zero) {
                    val currentScale = scaleState.floatValue
                    val newOffset = computeSettledOffset(offsetState.value + pan, width, height, currentScale)
                    // Same x bound as computeSettledOffset: scale 2 and width 400 give a maxX of
                    // 200.
                    val maxX = (scaleState.floatValue - 1f) * width / 2f
                    val horizontal = abs(pan.x) > abs(pan.y)
                    // The one-unit slack counts an offset within 1 of the bound as already at the
                    // edge.
                    val atRightEdge = newOffset.x >= maxX - 1f && pan.x > 0f
                    val atLeftEdge = newOffset.x <= -maxX + 1f && pan.x < 0f
                    // A horizontal drag past an edge is left unconsumed so the parent can handle it.
                    if (!horizontal || (!atRightEdge && !atLeftEdge)) {
                        offsetState.value = newOffset
                        changes.forEach { it.consume() }
                    }
                }
            }
        }
    } while (changes.any { it.pressed })
}
