/*
 * Wraps the content behind a content URI as an OkHttp request body that reports upload progress.
 * The size is read once, at construction, from the file descriptor and is reused as the content
 * length. writeTo reopens the URI as a stream and copies it into the sink one buffer at a time,
 * calling onProgress after each chunk.
 */
package com.cyrovia.app.data.repository

import android.content.Context
import android.net.Uri
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class ContentUriRequestBody(
    private val context: Context,
    private val uri: Uri,
    private val mediaType: MediaType,
    private val onProgress: (uploadedBytes: Long, totalBytes: Long) -> Unit
) : RequestBody() {
    /**
     * If the descriptor can't be opened, the length is -1, which OkHttp treats as unknown.
     */
    private val totalBytes: Long = context.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize } ?: -1L

    override fun contentLength(): Long = totalBytes

    override fun contentType(): MediaType = mediaType

    override fun writeTo(sink: BufferedSink) {
        // A size of zero or below is passed to onProgress as -1. For example, a statSize of 0
        // reports a total of -1.
        val total = totalBytes.takeIf { it > 0L } ?: -1L
        var uploaded = 0L
        context.contentResolver.openInputStream(uri)?.use { input ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            onProgress(0L, total)
            while (true) {
                val read = input.read(buffer)
                if (read == -1) break
                sink.write(buffer, 0, read)
                uploaded += read
                onProgress(uploaded, total)
            }
        } ?: error("无法读取待上传的视频内容")
    }
}
