package com.cyrovia.app.data.repository

import java.util.concurrent.CancellationException

/**
 * Closes the channel with the given cause; a cancellation closes it normally.
 */
class CloseOnCompletionHandler(
    internal val closeable: kotlinx.coroutines.channels.ProducerScope<*>,
    internal val mode: Int
) : Function1<Throwable?, Unit> {

    /**
     * Normal completion passes null, and cancellation is mapped to null too, so only other
     * failures reach close.
     */
    override fun invoke(cause: Throwable?) {
        // Both modes close the channel the same way.
        val effectiveCause = if (cause == null || cause is CancellationException) null else cause
        closeable.close(effectiveCause)
    }
}
