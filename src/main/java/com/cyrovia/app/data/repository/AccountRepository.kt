package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.UserDocument
import kotlinx.coroutines.flow.StateFlow

/**
 * The signed-in user's own profile document; AppwriteAuthRepository answers it.
 */
interface AccountRepository {
    /** The last profile fetched, null before the first successful fetch. */
    val currentUser: StateFlow<UserDocument?>

    suspend fun fetchCurrentUser(): Result<UserDocument>
}
