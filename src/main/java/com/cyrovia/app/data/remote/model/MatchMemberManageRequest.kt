/*
 * Request body asking that action be applied to targetUserId in matchId for viewerId; every field
 * is required.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class MatchMemberManageRequest(
    @SerializedName("viewer_id")
    val viewerId: String,
    @SerializedName("match_id")
    val matchId: String,
    @SerializedName("target_user_id")
    val targetUserId: String,
    @SerializedName("action")
    val action: String
)
