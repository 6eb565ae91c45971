/*
 * Yields reconnect delays that grow linearly with each attempt, capped at the maximum.
 */
package com.cyrovia.app.data.appwrite

class RealtimeReconnectPolicy(
    private val baseDelayMs: Long = 2_000L,
    private val maxDelayMs: Long = 30_000L
) {
    var attempts: Int = 0
        private set

    fun nextDelayMs(): Long {
        attempts = (attempts + 1).coerceAtMost(1_000)
        // With the defaults, attempt 3 gives 6000 ms and attempt 16 gives 32000, which is capped
        // to 30000.
        val delay = baseDelayMs * attempts
        return if (delay > maxDelayMs) maxDelayMs else delay
    }

    fun reset() {
        attempts = 0
    }
}
