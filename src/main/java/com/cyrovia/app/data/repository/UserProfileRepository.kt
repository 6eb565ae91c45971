package com.cyrovia.app.data.repository

import io.appwrite.services.Functions

/** What the "Me" tab shows of the user's own public profile: the photo album and its visibility. */
data class SelfProfileSummary(
    val albumPublic: Boolean,
    val albumPhotos: List<String>,
)

/** Users' public profiles; CloudFunctionsRepository answers it. */
interface UserProfileRepository {
    val functions: Functions

    suspend fun fetchProfile(userId: String): Result<SelfProfileSummary>
}
