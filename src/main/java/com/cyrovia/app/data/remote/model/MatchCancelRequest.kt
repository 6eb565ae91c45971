/*
 * Body sent to cancel a match; the viewer and match ids are required and the reason is optional.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class MatchCancelRequest(
    @SerializedName("viewer_id") val viewerId: String,
    @SerializedName("match_id") val matchId: String,
    @SerializedName("reason") val reason: String? = null
)
