/*
 * Holds one match as listed for the current user and derives display text from its booking fields.
 * Booking mode and venue status are free strings compared case-insensitively. The two predicates
 * feed the label properties, and venueDisplayText also reuses venueStatusLabel.
 */
package com.cyrovia.app.model

import java.util.Locale

data class MyMatchSummary(
    val matchId: String,
    val docId: String? = null,
    val title: String,
    val startTime: Long,
    val endTime: Long,
    val district: String,
    val venueName: String,
    val participantCount: Int,
    val participantCapacity: Int,
    val type: String?,
    val remainingSlots: Int,
    val isFull: Boolean,
    val status: String,
    val isCreator: Boolean,
    val isJoined: Boolean,
    val currentUserStatus: String?,
    val fee: Double,
    val skillLevel: String,
    val bookingMode: String = "booked",
    val venueStatus: String = "booked",
    val bookingDeadlineAt: String? = null,
    val venueConfirmedAt: String? = null,
    val canConfirmVenue: Boolean = false,
    val tags: List<String> = emptyList(),
    val theme: String? = null,
    val femaleOnly: Boolean = false,
    val verifiedOnly: Boolean = false,
    val myReconfirmStatus: String? = null
) {
    val bookingModeLabel: String
        get() = if (isIntentBooking()) "先约人" else "已订球场"

    val venueDisplayText: String
        get() {
            val cleanVenueName = venueName.trim()
            val cleanDistrict = district.trim()
            // An intent-mode match whose venue is not yet booked shows the district with the
            // status label instead of a venue name. For example, a blank district with status
            // "unbooked" yields the status label alone.
            if (isIntentBooking() && !isVenueBooked()) {
                return listOf(cleanDistrict, venueStatusLabel)
                    .filter { it.isNotBlank() }
                    .joinToString(" · ")
                    .ifBlank { "待订场" }
            }
            return listOf(cleanVenueName, cleanDistrict)
                .filter { it.isNotBlank() }
                .joinToString(" · ")
                .ifBlank { "待定场地" }
        }

    /**
     * Any status other than the three listed, including an empty one, falls to the booked label.
     */
    val venueStatusLabel: String
        get() = when (venueStatus.lowercase(Locale.ROOT)) {
            "unbooked" -> "待成局"
            "pending_booking" -> "待订场"
            "booking_failed" -> "订场失败"
            else -> "已订场"
        }

    /**
     * Only the mode "intent", in any case, counts; the default "booked" and every other value do
     * not.
     */
    fun isIntentBooking(): Boolean = bookingMode.equals("intent", ignoreCase = true)

    fun isVenueBooked(): Boolean = venueStatus.equals("booked", ignoreCase = true)
}
