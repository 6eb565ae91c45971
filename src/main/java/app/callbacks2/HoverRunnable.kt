/*
 * Runs one of two hover callbacks chosen by kind. Kind 0 stamps the hover time and posts the
 * view's hover tick, but only while the last hover event is an enter or move. Any other kind calls
 * HoverView.refreshHover.
 */
package app.callbacks2

import android.os.SystemClock
import android.view.MotionEvent
import kotlin.jvm.internal.Lambda

class HoverRunnable(
    val view: HoverView,
    val kind: Int,
) : Lambda<Any?>(0), () -> Any? {

    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                val ev = view.lastHoverEvent
                if (ev != null) {
                    when (ev.actionMasked) {
                        MotionEvent.ACTION_HOVER_MOVE, MotionEvent.ACTION_HOVER_ENTER -> {
                            view.lastHoverTime = SystemClock.uptimeMillis()
                            view.post(view.hoverTick)
                        }
                    }
                }
                Unit
            }
            else -> HoverView.refreshHover(view)
        }
}
