package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import guard.runGuarded
import io.appwrite.services.Databases
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

/**
 * Each call runs through runGuarded with appwriteAuthGuard on Dispatchers.IO and reports its
 * outcome as a Result instead of throwing.
 */
class CloudFunctionsRepository(
    private val functions: Functions,
    private val accountRepository: AccountRepository,
    databases: Databases,
    private val appwriteAuthGuard: AppwriteAuthGuard
) {

    suspend fun getInviteShare(token: String): Result<InviteShareResponse> =
        runGuarded(appwriteAuthGuard, Dispatchers.IO) {
            TODO()
        }

    suspend fun submitInvite(target: String?, token: String): Result<JSONObject> =
        runGuarded(appwriteAuthGuard, Dispatchers.IO) {
            TODO()
        }

    /** Same as [submitInvite] without a target; the response body is discarded. */
    suspend fun confirmInvite(token: String): Result<Unit> =
        submitInvite(null, token).map { Unit }

}
