package com.cyrovia.app.data.repository

/** The outcome of a follow or unfollow (tm-follow-toggle) as the server reports it. */
data class FollowToggleResult(
    val code: Int,
    val message: String,
    val following: Boolean,
    val followersDelta: Long,
    val targetUserId: String,
    val follows: List<String>,
    val isFollowing: Boolean,
    val isRefreshNeeded: Boolean,
    val isFollowedBy: Boolean,
)
