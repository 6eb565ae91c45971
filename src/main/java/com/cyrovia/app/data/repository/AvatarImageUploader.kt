/*
 * Uploads an image picked by content Uri as an avatar in three steps and returns the server's
 * media id. It asks the server function for an upload URL and media id, then PUTs the image bytes
 * to that URL. The MIME type reported by the content resolver picks png or jpg, and that choice
 * sets both the requested filename and the upload's Content-Type. Any failing step throws a plain
 * Exception.
 */
package com.cyrovia.app.data.repository

import android.net.Uri
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class AvatarImageUploader(
    private val repository: CircleRepository,
    private val imageUri: Uri
) {
    suspend fun upload(): String {
        val resolver = repository.context.contentResolver
        val mime = resolver.getType(imageUri)
        // Any other MIME type falls back to jpg, including null when the resolver cannot tell; for
        // example image/webp is named avatar.jpg and sent as image/jpeg.
        val ext = if (mime?.startsWith("image/png") == true) "png" else "jpg"

        val urlJson = JSONObject()
            .put("filename", "avatar.$ext")
            .put("usage_type", "avatar")
            .toString()
        val urlExecution = repository.functions.createExecution(
            functionId = "tm-circle-image-upload",
            body = urlJson,
            async = false
        )
        // Only a "completed" execution counts; anything else fails with the raw response body in
        // the message.
        if (urlExecution.status != "completed") {
            throw Exception("Failed to get upload url: ${urlExecution.responseBody}")
        }

        val urlJsonRes = JSONObject(urlExecution.responseBody)
        // The function's own envelope: code 0 means success, and any other code throws its
        // message.
        if (urlJsonRes.getInt("code") != 0) {
            throw Exception(urlJsonRes.getString("message"))
        }
        val data = urlJsonRes.getJSONObject("data")
        val uploadUrl = data.getString("uploadUrl")
        val mediaId = data.getString("media_id")

        val inputStream = resolver.openInputStream(imageUri)
            ?: throw Exception("Cannot open input stream")
        // The whole image is read into memory, and use closes the stream before the upload starts.
        val bytes = inputStream.use { it.readBytes() }
        val mediaType = (if (ext == "png") "image/png" else "image/jpeg").toMediaType()
        val body = bytes.toRequestBody(mediaType)

        val request = Request.Builder().url(uploadUrl).put(body).build()
        // execute() blocks the calling thread until the PUT finishes; use closes the response on
        // success and on the thrown failure.
        repository.httpClientLazy.value.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw Exception("Upload failed: ${response.code}")
            }
        }
        return mediaId
    }
}
