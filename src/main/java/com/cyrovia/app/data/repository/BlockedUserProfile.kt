/*
 * Holds one blocked user's id, plus a nickname and avatar URL that may be missing.
 */
package com.cyrovia.app.data.repository

data class BlockedUserProfile(
    val userId: String,
    val nickname: String?,
    val avatarUrl: String?
)
