package com.cyrovia.app.model

/** Dashboard summary totals. */
data class DashboardStats(
    val followersCount: Int = 0,
    val followingCount: Int = 0,
    val postsTotal: Int = 0,
    val likesReceivedTotal: Int = 0,
    val createdMatchesTotal: Int = 0,
    val joinedMatchesTotal: Int = 0,
)
