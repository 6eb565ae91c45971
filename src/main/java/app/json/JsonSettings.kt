package app.json

import kotlinx.serialization.json.JsonBuilder

object AppConfig {
    /**
     * Applied to a Json builder: unknown keys are ignored and null values are not written.
     */
    val JsonSettings : (JsonBuilder) -> Unit = { builder ->
        builder.ignoreUnknownKeys = true
        builder.explicitNulls = false
    }
}
