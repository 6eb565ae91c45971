package app.home.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal object HomeMatchesFrameLoop {
    /**
     * Wraps a suspend block so it can be launched as a coroutine body.
     */
    fun <R> runBlock(block: suspend () -> R): suspend CoroutineScope.() -> R = { block() }

    // Waits about one frame (16 ms), then hands the current time in nanoseconds to onFrame.
    fun <R> nextFrame(onFrame: (Long) -> R): suspend CoroutineScope.() -> R = {
        delay(16)
        onFrame(System.nanoTime())
    }
}
