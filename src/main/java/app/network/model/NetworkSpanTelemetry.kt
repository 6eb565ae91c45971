/*
 * Immutable record of one timed network span, with its status and string attributes.
 */
package app.network.model

data class NetworkSpanTelemetry(
    val name: String,
    val durationMs: Long,
    val status: String,
    val attributes: Map<String, String>
)
