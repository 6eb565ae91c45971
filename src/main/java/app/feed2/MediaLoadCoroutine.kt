/*
 * Reads facts about media chosen for a new post from a content Uri through the view model's
 * context: image size, video size and metadata, a JPEG cover frame, or the raw bytes. Each
 * MediaMetadataRetriever is released in finally, whether extraction succeeds, fails or returns
 * early.
 */
package app.feed2

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import media.ImageSizeReader

internal suspend fun loadImageSize(
    viewModel: com.cyrovia.app.feature.feed.CreatePostViewModel,
    uri: Uri,
): ImageSizeReader.ImageSize? {
    return ImageSizeReader.readImageSize(viewModel.context, uri)
}

internal suspend fun loadVideoMeta(
    viewModel: com.cyrovia.app.feature.feed.CreatePostViewModel,
    uri: Uri,
): VideoMetaUpload {
    val retriever = MediaMetadataRetriever()
    // A null descriptor gives 0. An exception thrown while opening is not caught, because this
    // step runs before the try.
    val sizeBytes = viewModel.context.contentResolver
        .openFileDescriptor(uri, "r")?.use { descriptor -> descriptor.statSize } ?: 0L
    return try {
        retriever.setDataSource(viewModel.context, uri)
        val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
        val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull()
        val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull()
        // Duration rounds up to whole seconds: 1001 ms gives (1001 + 999) / 1000 = 2, and 1000 ms
        // gives 1. Missing or non-numeric values stay null.
        VideoMetaUpload(
            sizeBytes,
            durationMs?.let { (it + 999) / 1000 },
            width,
            height,
        )
    } catch (_: Exception) {
        // Any extraction failure still reports the byte size.
        VideoMetaUpload(sizeBytes, null, null, null)
    } finally {
        retriever.release()
    }
}

internal suspend fun loadVideoCover(
    viewModel: com.cyrovia.app.feature.feed.CreatePostViewModel,
    uri: Uri,
): CoverData? {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(viewModel.context, uri)
        // With no frame there is no cover; finally still releases the retriever.
        val frame = retriever.frameAtTime ?: return null
        val stream = java.io.ByteArrayOutputStream()
        // The frame is encoded as JPEG at quality 85; the width and height come from the decoded
        // frame.
        frame.compress(Bitmap.CompressFormat.JPEG, 85, stream)
        val bytes = stream.toByteArray()
        CoverData(bytes, frame.width, frame.height)
    } catch (_: Exception) {
        null
    } finally {
        retriever.release()
    }
}

internal suspend fun readUriBytes(
    viewModel: com.cyrovia.app.feature.feed.CreatePostViewModel,
    uri: Uri,
): ByteArray {
    // The whole file is loaded into memory; a null stream throws IllegalStateException.
    return viewModel.context.contentResolver.openInputStream(uri)?.use { stream -> stream.readBytes() }
        ?: error("无法读取文件内容")
}
