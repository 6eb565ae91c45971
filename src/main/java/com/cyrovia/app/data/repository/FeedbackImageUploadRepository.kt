/*
 * Obtains an upload slot for a feedback image from the feedback-image-upload function and then
 * PUTs the image bytes to it. requestUploadUrl must run first, because its UploadTarget supplies
 * the URL, the extra headers and the public URL that is returned. All failures in
 * uploadFeedbackImage become a failed Result.
 */
package com.cyrovia.app.data.repository

import android.content.Context
import android.net.Uri
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class FeedbackImageUploadRepository(
    private val context: Context,
    private val functions: Functions
) {
    /**
     * The client is created only on the first upload and is then reused by every later upload from
     * this repository.
     */
    private val httpClient by lazy { HttpClientProvider() }

    /**
     * Asks the function for one file slot. A blank body, a code other than 0, or a missing or
     * empty items array each throw. Only the first item is used.
     */
    suspend fun requestUploadUrl(ext: String, mimeType: String): UploadTarget {
        val payload = JSONObject().apply {
            put("files", JSONArray().put(JSONObject().apply {
                put("ext", ext)
                put("mime", mimeType)
            }))
        }.toString()
        val execution = functions.createExecution(
            functionId = "feedback-image-upload",
            body = payload,
            async = false
        )
        // A null or blank response body is rejected before parsing, so JSONObject never sees empty
        // text.
        val root = JSONObject(execution.responseBody?.takeIf { it.isNotBlank() } ?: error("Empty feedback upload response"))
        if (root.optInt("code", -1) != 0) {
            error(root.optString("message", "Feedback upload preparation failed"))
        }
        val items = root.optJSONObject("data")
            ?.optJSONArray("items")
            ?: error("Feedback upload returned no items")
        if (items.length() == 0) {
            error("Feedback upload returned no items")
        }
        // Only one file is requested, so only the first item is read. A missing key, uploadUrl or
        // publicUrl throws from getString.
        val item = items.getJSONObject(0)
        return UploadTarget(
            item.getString("key"),
            item.getString("uploadUrl"),
            item.getString("publicUrl"),
            item.optJSONObject("uploadHeaders")?.let { headers ->
                buildMap {
                    // Copies every returned header name and value as a string. A missing
                    // uploadHeaders object gives an empty map.
                    headers.keys().forEach { name ->
                        put(name, headers.optString(name))
                    }
                }
            }.orEmpty()
        )
    }

    /**
     * Uploads the image at [uri] to the slot that feedback-image-upload hands out and returns the
     * image's public URL.
     */
    suspend fun uploadFeedbackImage(ext: String, mimeType: String, uri: Uri): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            val target = requestUploadUrl(ext, mimeType)
            // The whole image is read into memory after the slot is granted. An unreadable URI
            // aborts before any PUT is sent.
            val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                ?: error("无法读取图片文件")
            val request = Request.Builder()
                .url(target.uploadUrl)
                .put(bytes.toRequestBody(mimeType.toMediaType()))
            (target.uploadHeaders as Map<*, *>).forEach { (name, value) -> request.header(name.toString(), value.toString()) }
            httpClient.newCall(request.build()).execute().use { response ->
                if (!response.isSuccessful) error("Feedback image upload failed: HTTP ${response.code}")
            }
            // The public URL is returned only after a 2xx response. Any other status throws inside
            // runCatching.
            target.publicUrl
        }
    }
}
