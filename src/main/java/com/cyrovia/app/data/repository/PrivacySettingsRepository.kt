/*
 * Reads and changes privacy settings by calling the privacy-settings function through the auth
 * guard, sending an action of get to read and the patch's JSON to update. Each call checks the
 * response and converts its data, returning errors as a failed Result but rethrowing
 * CancellationException so coroutine cancellation still propagates.
 */
package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import mapping.toPrivacySettings
import org.json.JSONObject
import remote.callFunction
import remote.checkResponse
import java.util.concurrent.CancellationException

class PrivacySettingsRepository internal constructor(private val authGuard: AppwriteAuthGuard) {
    suspend fun fetchPrivacySettings(): Result<PrivacySettings?> {
        return try {
            val payload = JSONObject().put("action", "get")
            val response = authGuard.callFunction("privacy-settings", payload).checkResponse()
            Result.success(response.data.toPrivacySettings())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun updatePrivacySettings(patch: PrivacySettingsPatch): Result<PrivacySettings?> {
        return try {
            val payload = patch.toJson()
            val response = authGuard.callFunction("privacy-settings", payload).checkResponse()
            Result.success(response.data.toPrivacySettings())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Builds a patch from dmPolicy alone, with other fields at their defaults, and delegates to
     * updatePrivacySettings, so it shares that error handling.
     */
    suspend fun savePrivacySettings(dmPolicy: DmPolicy): Result<PrivacySettings?> {
        val patch = PrivacySettingsPatch(dmPolicy = dmPolicy)

        val result = updatePrivacySettings(patch)
        return result
    }
}
