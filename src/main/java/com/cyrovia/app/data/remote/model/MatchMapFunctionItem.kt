package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName
import com.cyrovia.app.model.MatchMapItem

/**
 * Only matchId, latitude and longitude lack defaults, so Kotlin code that builds this class must
 * always pass them. The defaults on the other fields take effect only when this class is built
 * from Kotlin code.
 */
data class MatchMapFunctionItem(
    @SerializedName("match_id") val matchId: String,
    @SerializedName("title") val title: String = "",
    @SerializedName("venue_name") val venueName: String = "",
    @SerializedName("district") val district: String = "",
    @SerializedName("city_code") val cityCode: String? = null,
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_time") val endTime: String? = null,
    @SerializedName("participant_capacity") val participantCapacity: Int = 0,
    @SerializedName("participant_count") val participantCount: Int = 0,
    @SerializedName("remaining_slots") val remainingSlots: Int = 0,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("creator_id") val creatorId: String? = null,
    @SerializedName("creator_nickname") val creatorNickname: String = "",
    @SerializedName("creator_avatar") val creatorAvatar: String = "",
    @SerializedName("is_owner") val isOwner: Boolean = false,
    @SerializedName("is_joined") val isJoined: Boolean = false,
    @SerializedName("can_join") val canJoin: Boolean = false,
    @SerializedName("booking_mode") val bookingMode: String? = null,
    @SerializedName("venue_status") val venueStatus: String? = null,
    @SerializedName("booking_deadline_at") val bookingDeadlineAt: String? = null,
    @SerializedName("venue_confirmed_at") val venueConfirmedAt: String? = null,
) {
    /**
     * Copies fields one-to-one into MatchMapItem. Absent text fields become "", and bookingMode and
     * venueStatus fall back to "booked" when absent, so the domain item never holds null for them.
     */
    fun toDomain(): MatchMapItem {
        // Counts are copied rather than recomputed: with capacity 10 and count 7, remainingSlots
        // is 3 only if the server sent 3. Timestamps stay as raw strings, and cityCode and
        // creatorId stay nullable in the domain item.
        return MatchMapItem(
            matchId = matchId,
            title = title.textOrEmpty(),
            venueName = venueName.textOrEmpty(),
            district = district.textOrEmpty(),
            cityCode = cityCode,
            startTime = startTime,
            endTime = endTime,
            participantCapacity = participantCapacity,
            participantCount = participantCount,
            remainingSlots = remainingSlots,
            latitude = latitude,
            longitude = longitude,
            creatorId = creatorId,
            creatorNickname = creatorNickname.textOrEmpty(),
            creatorAvatar = creatorAvatar.textOrEmpty(),
            isOwner = isOwner,
            isJoined = isJoined,
            canJoin = canJoin,
            bookingMode = bookingMode ?: "booked",
            venueStatus = venueStatus ?: "booked",
            bookingDeadlineAt = bookingDeadlineAt,
            venueConfirmedAt = venueConfirmedAt,
        )
    }

    // Gson may leave these fields null despite their declared types, so check at runtime.
    private fun String?.textOrEmpty(): String = this ?: ""
}
