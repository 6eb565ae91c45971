/*
 * Uploads one image and records it as media. The steps run in order: it creates a new media id,
 * asks the uploader for an upload URL, sends the file through uploadToStorage with the given
 * block, reads the image dimensions, and saves a media entry under uploadTarget. Nothing is caught
 * here, so an exception from any step propagates to the caller, and steps already done are not
 * rolled back.
 */
package com.cyrovia.app.data.repository

import android.net.Uri
import io.appwrite.ID
import okhttp3.MediaType.Companion.toMediaType

internal class UploadImage(
    private val uploader: UploadRepository,
    private val imageUri: Uri,
    private val extension: String,
    private val uploadBlock: suspend (Any, Any) -> Unit,
    private val uploadTarget: String
) {
    suspend fun upload(): UploadResult {
        val mediaId = ID.unique()
        // The size is 0 when the file descriptor cannot be opened.
        val fileSize = uploader.appContext.contentResolver
            .openFileDescriptor(imageUri, "r")
            ?.use { it.statSize }
            ?: 0L
        // Any extension other than "png", for example "webp", is labeled image/jpeg.
        val mimeType = if (extension == "png") "image/png" else "image/jpeg"
        val contentType = mimeType.toMediaType()

        val uploadItem = uploader.requestUploadUrl(
            type = "image",
            ext = extension,
            variant = "original",
            mediaId = mediaId,
            contentType = mimeType
        )

        uploader.uploadToStorage(uploadItem, imageUri, contentType, uploadBlock)

        // inJustDecodeBounds reads only the image bounds without decoding pixels; if the stream
        // cannot be opened, width and height keep their default values.
        val options = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        uploader.appContext.contentResolver.openInputStream(imageUri)?.use { input ->
            android.graphics.BitmapFactory.decodeStream(input, null, options)
        }
        val width = options.outWidth
        val height = options.outHeight

        // Images are saved with durationSec 0, and the variant falls back to "original" when the
        // server returns none.
        uploader.saveMedia(
            mediaType = uploadTarget,
            items = listOf(
                SaveMediaEntry(
                    mediaId = uploadItem.mediaId,
                    key = uploadItem.key,
                    type = uploadItem.type,
                    variant = uploadItem.variant ?: "original",
                    publicUrl = uploadItem.publicUrl,
                    size = fileSize,
                    width = width,
                    height = height,
                    durationSec = 0
                )
            )
        )

        return UploadResult(
            mediaId = uploadItem.mediaId,
            url = uploadItem.publicUrl,
            durationSec = 0,
            width = width,
            height = height,
            sizeBytes = fileSize
        )
    }
}
