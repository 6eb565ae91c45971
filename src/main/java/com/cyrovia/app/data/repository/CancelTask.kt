/*
 * Adapts a coroutine Job into a plain callback that cancels it without a cause.
 */
package com.cyrovia.app.data.repository

internal class CancelTask(private val job: kotlinx.coroutines.Job) : () -> Unit {
    override fun invoke() {
        job.cancel(null)
    }
}
