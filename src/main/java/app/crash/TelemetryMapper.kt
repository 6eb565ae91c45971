/*
 * Packs five unrelated one-argument functions into one class chosen by caseIndex, and the
 * companion holds one shared instance per case. They test for a non-blank string, cut a string to
 * 1,000 characters, turn an event into JSON text, format a number as hex, and record a network
 * span as a network_span event.
 */
package app.crash

import app.network.model.NetworkSpanTelemetry
import java.util.UUID

class TelemetryMapper(private val caseIndex: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> return (p1 as String).isNotBlank()
            1 -> return (p1 as String).take(1_000)
            2 -> {
                val event = p1 as TelemetryEvent
                return event.toJson().toString()
            }
            3 -> {
                // toByte keeps the low 8 bits, and %02x on a Byte prints two digits, so 255 gives
                // ff rather than ffffffff.
                val byteValue = (p1 as Number).toByte()
                return "%02x".format(byteValue)
            }
            else -> {
                val span = p1 as NetworkSpanTelemetry
                Telemetry.record(
                    TelemetryEvent(
                        eventId = UUID.randomUUID().toString(),
                        type = "network_span",
                        occurredAt = System.currentTimeMillis(),
                        name = span.name,
                        durationMs = span.durationMs,
                        status = span.status,
                        attributes = span.attributes,
                    ),
                    false,
                    false,
                )
                return Unit
            }
        }
    }

    companion object {
        val notBlank = TelemetryMapper(0)
        val truncate = TelemetryMapper(1)
        val toEventString = TelemetryMapper(2)
        val toHex = TelemetryMapper(3)
        val reportSpan = TelemetryMapper(4)
    }
}
