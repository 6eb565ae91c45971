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

      // Throws when b() returns null; in the last branch other view types, or a null f, leave the
      // outline untouched.
      2 -> o.set((v as j2.y2_2).f.b()!!)
      else -> if (v is t1.m_2) v.f?.let { o.set(it) }
    }
  }
}
