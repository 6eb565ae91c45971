package app.ui.popup

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Outline providers selected by [kind]. */
class PopupViewOutlineProvider(private val kind: Int) : ViewOutlineProvider() {
  /**
   * Kinds 0 and 1 both cover the full view bounds with an alpha of 0.
   */
  override fun getOutline(v: View, o: Outline) {
    when (kind) {
      0 -> {
        o.setRect(0, 0, v.width, v.height)
        o.alpha = 0f
      }

      1 -> {
        o.setRect(0, 0, v.width, v.height)
        o.alpha = 0f
      }

      // Compose's ViewLayer outline (library-private outline resolver; Compose sets it itself).
      2 -> Unit
      // Compose's GraphicsLayer view outline (library-private; Compose sets it itself).
      else -> Unit
    }
  }
}
