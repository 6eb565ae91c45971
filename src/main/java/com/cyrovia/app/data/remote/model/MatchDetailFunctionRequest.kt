/*
 * Gson request body naming the user and match to look up; the invite message id may be null.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class MatchDetailFunctionRequest(
    @SerializedName("user_id") val userId: String,
    @SerializedName("match_id") val matchId: String,
    @SerializedName("invite_message_id") val inviteMessageId: String?,
)
