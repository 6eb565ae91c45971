/*
 * Builds a play intent upsert request from sheet input and optional tonight settings. Days, slot,
 * note and coordinates are normalized. When settings is null, the time, radius, location, notify
 * and trailing fields are all null.
 */
package app.home.ui

import com.cyrovia.app.data.remote.model.PlayIntentUpsertRequest
import kotlin.math.floor

internal object PlayIntentRequestFactory {
    fun build(
        cityCode: String,
        intentType: String,
        skillLevel: String,
        days: Collection<String>,
        slot: String,
        note: String,
        settings: TonightSettings?,
    ): PlayIntentUpsertRequest {
        // Coordinates are cut (toward zero) to two decimal places.
        val location = settings?.location?.let { pos ->
            val lat = pos.first * 100.0
            // Example: latitude 31.2389 gives 3123.89, which floors to 3123, so 31.23. Longitude
            // -121.4757 gives -12147.57, which becomes -12147, so -121.47 rather than -121.48.
            val lng = pos.second * 100.0
            (if (lat >= 0.0) floor(lat) else -floor(-lat)) / 100.0 to
                (if (lng >= 0.0) floor(lng) else -floor(-lng)) / 100.0
        }
        // A note of only spaces trims to empty and is sent as null. Days sort as strings, so
        // ["sat","fri","sat"] becomes ["fri","sat"].
        val trimmedNote = note.trim()
        // Days are deduplicated and sorted, a blank slot becomes "any", and the radius goes
        // is coerced into 1..20.
        return PlayIntentUpsertRequest(
            cityCode,
            intentType,
            skillLevel,
            days.distinct().sorted(),
            slot.takeIf { it.isNotBlank() } ?: "any",
            "match_page",
            "private",
            trimmedNote.takeIf { it.isNotEmpty() },
            settings?.let { it.slot.timeFrom.orEmpty() },
            settings?.let { it.slot.timeTo.orEmpty() },
            settings?.let { it.radiusKm.coerceIn(1, 20) },
            location?.first,
            location?.second,
            settings?.notify,
            settings?.let { "play" },
        )
    }
}
