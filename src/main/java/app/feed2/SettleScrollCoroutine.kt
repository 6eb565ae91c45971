/*
 * Pointer-input helpers for a zoomable view: a clamp for pan offsets, a double tap that toggles
 * between 1x and 2x, and a loop that runs trackZoomGesture for each gesture.
 */
package app.feed2

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/** Keeps the pan offset inside the bounds of a [width] x [height] viewport zoomed by [scale]. */
internal fun computeSettledOffset(offset: Offset, width: Float, height: Float, scale: Float): Offset {
  // At or below 1x there is no room to pan, so the offset resets to zero.
  if (scale <= 1f) return Offset.Zero
  // Width 400 at scale 3 allows x from -400 to 400.
  val maxX = width * (scale - 1f) / 2f
  val maxY = height * (scale - 1f) / 2f
  return Offset(offset.x.coerceIn(-maxX, maxX), offset.y.coerceIn(-maxY, maxY))
}

internal suspend fun PointerInputScope.detectZoomDoubleTap(
  scale: MutableFloatState,
  offset: MutableState<Offset>,
) {
  detectTapGestures(
    onDoubleTap = {
      if (scale.floatValue > 1f) {
        scale.floatValue = 1f
        offset.value = Offset.Zero
      } else {
        scale.floatValue = 2f
      }
    },
  )
}

internal suspend fun PointerInputScope.detectZoomGestures(
  scale: MutableFloatState,
  offset: MutableState<Offset>,
) {
  // The sizes are read once, so gestures in this call do not see a later resize.
  val width = size.width.toFloat()
  val height = size.height.toFloat()
  awaitEachGesture { trackZoomGesture(width, scale, offset, height) }
}
