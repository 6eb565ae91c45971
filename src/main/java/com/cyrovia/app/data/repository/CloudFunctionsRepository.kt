package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import app.util.runInContext
import com.cyrovia.app.data.appwrite.AppwriteConfig
import io.appwrite.services.Databases
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

/**
 * Each call runs through runGuarded with appwriteAuthGuard on Dispatchers.IO and reports its
 * outcome as a Result instead of throwing.
 */
class CloudFunctionsRepository(
    override val functions: Functions,
    private val accountRepository: AccountRepository,
    databases: Databases,
    private val appwriteAuthGuard: AppwriteAuthGuard
) : UserProfileRepository {

    suspend fun getInviteShare(token: String): Result<InviteShareResponse> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            TODO()
        }

    suspend fun submitInvite(target: String?, token: String): Result<JSONObject> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            TODO()
        }

    /** Same as [submitInvite] without a target; the response body is discarded. */
    suspend fun confirmInvite(token: String): Result<Unit> =
        submitInvite(null, token).map { Unit }

    /** The user's public profile through function tm-user-profile: the "data" object of the reply. */
    private suspend fun loadProfileData(userId: String): JSONObject {
        val body = JSONObject().put("userId", userId).toString()
        val root = JSONObject(appwriteAuthGuard.executeFunction(AppwriteConfig.FUNCTION_ID_USER_PROFILE, body).ifBlank { "{}" })
        if (root.optInt("code", -1) != 0) error(root.optString("message").ifBlank { "加载主页失败" })
        return root.optJSONObject("data") ?: JSONObject()
    }

    override suspend fun fetchProfile(userId: String): Result<SelfProfileSummary> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            val data = loadProfileData(userId)
            val album = data.optJSONArray("album")
            SelfProfileSummary(
                albumPublic = data.optBoolean("albumPublic", false),
                albumPhotos = List(album?.length() ?: 0) { album!!.getString(it) },
            )
        }
}
