/*
 * Gson request body holding the viewer id and the match id.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class MatchLeaveRequest(
    @SerializedName("viewer_id")
    val viewerId: String,
    @SerializedName("match_id")
    val matchId: String
)
