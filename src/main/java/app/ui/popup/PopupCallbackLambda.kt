package app.ui.popup

import android.os.Looper
import android.view.View
import kotlin.jvm.internal.Lambda

/** Callbacks bound to a [PopupLayout], selected by [kind]. */
class PopupCallbackLambda(private val popupLayout: PopupLayout, private val kind: Int) :
  Lambda<Unit>(1), Function1<Any?, Unit> {
  override fun invoke(p: Any?) {
    when (kind) {
      0 -> {
        // L() must not be null here, or this throws.
        val b = (p as g2.x_2).L()!!
        popupLayout.updateParentLayoutCoordinates(b)
      }

      1 -> {
        val psp = (p as d3.j).a
        popupLayout.setPopupContentSize_fhxjrPA(d3.j(psp))
        // The position is recomputed only after the new content size is stored.
        popupLayout.updatePosition()
      }

      else -> {
        @Suppress("UNCHECKED_CAST")
        val block = p as () -> Unit
        val view: View = popupLayout
        // Run directly on the view's own thread, otherwise post to its handler.
        if (view.handler?.looper == Looper.myLooper()) block() else view.handler?.post(g3.a_2(2, block))
      }
    }
  }
}
