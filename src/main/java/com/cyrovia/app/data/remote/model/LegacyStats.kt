/*
 * Gson maps snake_case JSON counters for matches, posts, followers and likes onto nullable
 * camelCase Kotlin fields.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so any counter missing from the JSON stays null.
 */
data class LegacyStats(
    @SerializedName("matches_total") val matchesTotal: Int? = null,
    @SerializedName("matches_hosted") val matchesHosted: Int? = null,
    @SerializedName("matches_joined") val matchesJoined: Int? = null,
    @SerializedName("posts_total") val postsTotal: Int? = null,
    @SerializedName("followers_count") val followersCount: Int? = null,
    @SerializedName("following_count") val followingCount: Int? = null,
    @SerializedName("likes_received_total") val likesReceivedTotal: Int? = null
)
