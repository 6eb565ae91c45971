/*
 * Streams content behind a content URI as an OkHttp request body, taking its length from the file
 * descriptor when one is available.
 */
package com.cyrovia.app.data.repository

import android.content.Context
import android.net.Uri
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class UploadRequestBody(
    private val context: Context,
    private val uri: Uri,
    private val mediaType: MediaType,
) : RequestBody() {
    // -1 when the content provider gives no file descriptor (length unknown).
    private val fileSize: Long =
        context.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize } ?: -1L

    override fun contentLength(): Long = fileSize

    override fun contentType(): MediaType = mediaType

    override fun writeTo(sink: BufferedSink) {
        // Opens a fresh stream on each call, so the body can be written more than once; a null
        // stream fails the write.
        context.contentResolver.openInputStream(uri)?.use { input -> input.copyTo(sink.outputStream()) }
            ?: throw IllegalStateException("Unable to read selected screenshot")
    }
}
