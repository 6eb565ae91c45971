package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/** Matches the user created and joined, as the dashboard counts them. */
data class MatchStats(
    @SerializedName("created_matches_total") val createdMatchesTotal: Int? = null,
    @SerializedName("joined_matches_total") val joinedMatchesTotal: Int? = null,
)
