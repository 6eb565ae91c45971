package telemetry

import app.network.model.NetworkSpanTelemetry

/** Where network spans go; Telemetry.init sets the recorder. */
object NetworkTelemetry {
    @Volatile
    @JvmField
    var spanRecorder: ((NetworkSpanTelemetry) -> Unit)? = null
}
