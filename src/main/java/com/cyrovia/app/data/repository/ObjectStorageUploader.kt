/*
 * Uploads a local file by getting an upload ticket for the path and content type, then sending the
 * file in a PUT to the ticket's URL with its headers, and returns the ticket's file id.
 */
package com.cyrovia.app.data.repository

import android.net.Uri
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request

internal object ObjectStorageUploader {

    suspend fun upload(
        uploader: FeedbackImageUploader,
        path: String,
        uploadContentType: String,
        localSourceUri: Uri
    ): Any {
        val ticket = uploader.issueUploadTicket(path, uploadContentType)
        val mediaType = uploadContentType.toMediaType()
        val requestBuilder = Request.Builder()
            .url(ticket.url)
            .put(ScreenshotRequestBody(uploader.context, localSourceUri, mediaType))
        ticket.headers.forEach { (name, value) ->
            requestBuilder.header(name, value)
        }
        val request = requestBuilder.build()
        // The call blocks the current thread; a status outside 200–299 throws, so no file id is
        // returned.
        uploader.httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) error("COS upload failed: HTTP ${response.code}")
        }
        return ticket.fileId
    }
}
