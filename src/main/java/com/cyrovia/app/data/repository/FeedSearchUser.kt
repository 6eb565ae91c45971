/*
 * Holds one user found by feed search, with profile fields and follower count.
 */
package com.cyrovia.app.data.repository

data class FeedSearchUser(
    val userId: String,
    val nickname: String?,
    val avatarUrl: String?,
    val isOfficial: Boolean,
    val followersCount: Int,
    val introduction: String?,
)
