/*
 * Pairs each venue status of a match with its wire string and a display label.
 */
package com.cyrovia.app.model

enum class MatchVenueStatus(val wireValue: String, val label: String) {
    Booked(
        wireValue = "booked",
        label = "已订场"
    ),
    Unbooked(
        wireValue = "unbooked",
        label = "待成局"
    ),
    PendingBooking(
        wireValue = "pending_booking",
        label = "待补场地"
    ),
    BookingFailed(
        wireValue = "booking_failed",
        label = "订场失败"
    );

    companion object {
        /**
         * Null or unrecognized input falls back to Booked, so "cancelled" yields Booked rather
         * than throwing.
         */
        fun fromWire(value: String?): MatchVenueStatus {
            return entries.firstOrNull { it.wireValue == value } ?: Booked
        }
    }
}
