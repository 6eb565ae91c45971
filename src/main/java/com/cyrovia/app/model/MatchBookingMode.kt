package com.cyrovia.app.model

/**
 * fromWire matches wireValue exactly and case-sensitively; changing these strings breaks decoding.
 */
enum class MatchBookingMode(val wireValue: String) {
    Booked("booked"),
    Intent("intent");

    companion object {
        /** Unknown or missing wire values fall back to [Booked]. */
        fun fromWire(s: String?): MatchBookingMode =
            entries.find { it.wireValue == s } ?: Booked
    }
}
