package com.cyrovia.app.data.repository

import android.util.Base64
import auth.AppwriteAuthGuard
import app.util.runInContext
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

/** The user's new avatar, as the URL that tm-avatar stored it under. */
data class AvatarUpdate(val avatar: String)

class FunctionsClient(
    internal val functions: Functions,
    private val appwriteAuthGuard: AppwriteAuthGuard
) {
    /**
     * Only the execution's responseBody is returned. The call runs on Dispatchers.IO through
     * the auth guard.
     */
    suspend fun runFunction(functionId: String, body: String): Result<String> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            functions.createExecution(functionId, body).responseBody
        }

    /**
     * Uploads [fileBytes] as the user's avatar through function tm-avatar and returns the stored
     * file's URL.
     */
    suspend fun uploadAvatar(
        fileBytes: ByteArray,
        fileName: String,
        mimeType: String,
        displayName: String?,
    ): Result<String> = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        val payload = avatarUploadPayload(fileBytes, mimeType).toString()
        val responseBody = appwriteAuthGuard.executeFunction("tm-avatar", payload)
        if (responseBody.isBlank()) error("empty avatar function response")
        val response = JSONObject(responseBody)
        if (response.optInt("code", -1) != 0) {
            error(response.optString("message", "uploadAvatar failed"))
        }
        response.getJSONObject("data").getString("fileUrl")
    }

    /** Same upload as [uploadAvatar]; the type is guessed from [fileName]'s extension. */
    suspend fun updateAvatar(imageBytes: ByteArray, fileName: String?): Result<AvatarUpdate> {
        val mimeType = when (fileName?.substringAfterLast('.', "")?.lowercase()) {
            "png" -> "image/png"
            "webp" -> "image/webp"
            "heic", "heif" -> "image/heic"
            else -> "image/jpeg"
        }
        return uploadAvatar(imageBytes, fileName ?: "avatar.jpg", mimeType, null).map { AvatarUpdate(it) }
    }
}

/** The tm-avatar request that uploads [fileBytes] as the user's avatar. */
internal fun avatarUploadPayload(fileBytes: ByteArray, mimeType: String): JSONObject = JSONObject()
    .put("action", "uploadAvatar")
    .put("fileContent", Base64.encodeToString(fileBytes, Base64.NO_WRAP))
    .put("contentType", mimeType)
