/*
 * Uploads a JPEG cover image for a video under a given media id. It first requests an upload
 * ticket for the cover variant and then PUTs the bytes to the ticket's URL on the IO dispatcher.
 * It then records the stored file with saveMedia and returns an UploadResult. These steps run in
 * order, and a failed PUT throws before anything is saved.
 */
package com.cyrovia.app.data.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal class VideoCoverUploader(
    private val uploader: UploadRepository,
    private val coverMediaId: String,
    private val coverData: ByteArray,
    private val onCoverProgress: (Long, Long) -> Unit,
    private val coverWidth: Int,
    private val coverHeight: Int
) {
    suspend fun upload(): UploadResult {
        // The ticket supplies the upload URL, storage key, type, variant and public URL used in
        // the later steps.
        val coverTicket = uploader.requestUploadUrl(
            type = "video",
            ext = "jpg",
            variant = "cover",
            mediaId = coverMediaId,
            contentType = "image/jpeg"
        )
        val coverType = "image/jpeg".toMediaType()
        withContext(Dispatchers.IO) {
            val coverBody = coverData.toRequestBody(coverType)
            val req = okhttp3.Request.Builder()
                .url(coverTicket.uploadUrl).put(coverBody).build()
            // A fresh OkHttpClient per upload; execute() blocks, which is why this runs inside
            // Dispatchers.IO.
            okhttp3.OkHttpClient().newCall(req).execute()
                .use { if (!it.isSuccessful) error("Cover upload failed: ${it.code}") }
            // Progress is reported once, as size out of size, after the whole PUT succeeds; there
            // are no intermediate updates.
            onCoverProgress(coverData.size.toLong(), coverData.size.toLong())
        }
        uploader.saveMedia(null, listOf(SaveMediaEntry(
            mediaId   = coverMediaId,
            key       = coverTicket.key,
            type      = coverTicket.type,
            variant   = coverTicket.variant ?: "cover",
            publicUrl = coverTicket.publicUrl,
            size      = coverData.size.toLong(),
            width     = coverWidth,
            height    = coverHeight,
            durationSec = 0L
        )))
        // The returned url is the ticket's public URL; the size is the byte count of coverData.
        return UploadResult(
            mediaId    = coverMediaId,
            durationSec = 0,
            width      = coverWidth,
            height     = coverHeight,
            url        = coverTicket.publicUrl,
            sizeBytes  = coverData.size.toLong()
        )
    }
}
