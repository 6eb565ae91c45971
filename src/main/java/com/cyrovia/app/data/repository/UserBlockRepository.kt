package com.cyrovia.app.data.repository

/** Blocking and unblocking other users; BlockRepository answers it. */
interface UserBlockRepository {
    suspend fun blockUser(targetUserId: String): Result<Unit>

    suspend fun unblockUser(targetUserId: String): Result<Unit>

    /** The blocked users, also kept as the local set of blocked ids. */
    suspend fun syncBlockedUserIds(): Result<List<BlockedUserProfile>>
}
