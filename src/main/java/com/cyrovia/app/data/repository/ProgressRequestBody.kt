/*
 * Sends an in-memory byte array as an OkHttp request body in 8 KiB chunks, calling the listener
 * with bytes sent and the total after each chunk.
 */
package com.cyrovia.app.data.repository

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class ProgressRequestBody(
    private val contentTypeValue: MediaType,
    private val bytes: ByteArray,
    private val listener: (Long, Long) -> Unit
) : RequestBody() {
    override fun contentType(): MediaType = contentTypeValue

    override fun contentLength(): Long = bytes.size.toLong()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var uploaded = 0L
        // Progress is reported as 0 first, so a 20,000-byte body reports 0, 8192, 16384 and then
        // 20000.
        listener(uploaded, total)
        var offset = 0
        val chunkSize = 8 * 1024
        sink.use {
            while (offset < bytes.size) {
                val end = minOf(bytes.size, offset + chunkSize)
                it.write(bytes, offset, end - offset)
                uploaded += (end - offset).toLong()
                offset = end
                listener(uploaded, total)
            }
        }
    }
}
