/*
 * Saves a list of album photos as the user's profile album by calling the tm-profile-update
 * function through the auth guard. The function's JSON reply is read back into a list of URLs, and
 * any error ends up in the returned Result.
 */
package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class MessageBatchRepository(
    private val authGuard: AppwriteAuthGuard,
    val mediaUploadRepository: UploadRepository,
) {
    /**
     * Runs the save on the IO dispatcher.
     */
    suspend fun runBatch(list: List<AlbumPhoto>) = withContext(Dispatchers.IO) {
        processBatch(list)
    }

    /**
     * Saves [list] as the user's photo album, in order, through tm-profile-update and returns the
     * album's URLs as stored.
     */
    private suspend fun processBatch(list: List<AlbumPhoto>): Result<List<String>> = runCatching {
        val album = JSONArray()
        // Each photo becomes {url, mediaId}; a null mediaId is written as JSON null so the key is
        // still sent.
        list.forEach { photo ->
            album.put(JSONObject().put("url", photo.url).put("mediaId", photo.mediaId ?: JSONObject.NULL))
        }
        // The request body is {"album": [...]}; a reply that is not a JSON object makes the Result
        // fail.
        val root = JSONObject(authGuard.executeFunction("tm-profile-update", JSONObject().put("album", album).toString()))
        // A missing code reads as -1 and fails; a blank message is replaced by a fixed fallback
        // text.
        if (root.optInt("code", -1) != 0) error(root.optString("message").ifBlank { "相册保存失败" })
        // A missing data object or album array gives an empty list rather than an error.
        val urls = root.optJSONObject("data")?.optJSONArray("album") ?: JSONArray()
        List(urls.length()) { urls.getString(it) }
    }
}
