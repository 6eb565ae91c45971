/*
 * Sends an in-memory byte array as an OkHttp request body, writing it in chunks and reporting the
 * running byte count to the listener after each one.
 */
package com.cyrovia.app.data.repository

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

class ByteArrayRequestBody(
    private val contentType: String,
    private val bytes: ByteArray,
    private val progressListener: (bytesSent: Long, totalBytes: Long) -> Unit,
) : RequestBody() {
    override fun contentLength(): Long = bytes.size.toLong()

    override fun contentType(): MediaType = contentType.toMediaType()

    override fun writeTo(sink: BufferedSink) {
        val total = bytes.size.toLong()
        var sent = 0L
        // Reports 0 of total first, so an empty array still yields one update, (0, 0).
        progressListener(sent, total)
        var offset = 0
        while (offset < bytes.size) {
            // The last chunk is shorter: 10000 bytes with 8192-byte chunks writes 8192, then 1808.
            val toWrite = minOf(DEFAULT_BUFFER_SIZE, bytes.size - offset)
            sink.write(bytes, offset, toWrite)
            offset += toWrite
            sent += toWrite.toLong()
            progressListener(sent, total)
        }
    }
}
