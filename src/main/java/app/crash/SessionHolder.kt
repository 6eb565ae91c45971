package app.crash

import java.util.UUID

/**
 * Random id generated once per process.
 */
internal object SessionHolder {
    /**
     * Set on first access to SessionHolder, not at process start.
     */
    val sessionId: String = UUID.randomUUID().toString()
}
