/*
 * Holds social counters read from JSON.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Each count defaults to null, keeping an absent counter apart from a real zero.
 */
data class SocialStats(
    @SerializedName("followers_count") val followersCount: Int? = null,
    @SerializedName("following_count") val followingCount: Int? = null,
    @SerializedName("posts_total") val postsTotal: Int? = null,
    @SerializedName("likes_received_total") val likesReceivedTotal: Int? = null,
)
