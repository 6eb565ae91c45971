/*
 * Gson bodies sent to and read from the match functions; @SerializedName fixes each JSON key, so
 * Kotlin property names can change without changing the wire format.
 */
package app.coroutine

import com.cyrovia.app.model.MyMatchListType
import com.google.gson.annotations.SerializedName

/** Body of match-my-list-v2: the list kind is sent as its request value. */
data class MyMatchListRequest(
    @Transient val type: MyMatchListType,
    @SerializedName("limit") val limit: Int,
    @SerializedName("offset") val offset: Int,
    @SerializedName("booking_mode") val bookingMode: String?,
) {
    @SerializedName("type")
    val listType: String = type.requestValue
}

data class CheckinRequest(
    @SerializedName("qr_payload") val qrPayload: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("idempotency_key") val idempotencyKey: String,
    @SerializedName("role") val role: String,
)

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor, and Gson keeps these
 * defaults for keys the response leaves out.
 */
data class CheckinResponse(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("message") val message: String? = null,
    @SerializedName("late") val late: Boolean = false,
    @SerializedName("already_checked_in") val alreadyCheckedIn: Boolean = false,
)

data class ReconfirmRequest(
    @SerializedName("match_id") val matchId: String,
    @SerializedName("answer") val answer: String,
)

data class ReportRequest(
    @SerializedName("match_id") val matchId: String,
    @SerializedName("category") val category: String,
    @SerializedName("description") val description: String,
)

data class Venue(
    @SerializedName("\$id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("address") val address: String? = null,
    @SerializedName("district") val district: String? = null,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
)

/**
 * An absent venues key keeps the empty-list default, because a no-argument constructor exists here
 * too.
 */
data class VenueListResponse(
    @SerializedName("venues") val venues: List<Venue> = emptyList(),
)
