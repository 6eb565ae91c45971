package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.model.LocationSelection

/**
 * Users' profile documents; AppwriteMatchRepository answers it.
 */
interface UserRepository {
    /** The documents found for the ids, keyed by user id; ids without a document are absent. */
    suspend fun getUsersByIds(userIds: List<String>): Result<Map<String, UserDocument>>

    suspend fun getUser(userId: String): Result<UserDocument>

    /** Loads the signed-in user's own profile document. */
    suspend fun ensureProfile(): Result<UserDocument>

    suspend fun updateLocation(userId: String, selection: LocationSelection): Result<UserDocument>

    suspend fun updateUser(
        userId: String,
        nickname: String,
        gender: String,
        clappingHand: String,
        webTestScore: Double?,
        location: LocationSelection?,
        requireComplete: Boolean,
    ): Result<UserDocument>
}
