package app.frame

import android.view.Choreographer
import app.crash.FrameState

/** kind 0 starts the slow-frame tracker on the main thread's Choreographer. */
class FrameCallbacks(private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) Choreographer.getInstance().postFrameCallback(FrameState.tracker)
    }
}
