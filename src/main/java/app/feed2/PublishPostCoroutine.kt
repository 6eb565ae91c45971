/*
 * Uploads a post's images and optional video to upload URLs from the feed repository, then creates
 * the post and reflects the outcome in the view model's UI state. publishPost wraps the private
 * publish pipeline in runCatching, so any failure ends up as an error message instead of escaping.
 * publish runs in a fixed order: build upload requests, resolve the location, get upload URLs,
 * upload bytes while collecting per-file metadata, create media documents, and finally create the
 * post from their ids. Video upload progress is pushed to the view model during the upload and
 * cleared once publishing ends.
 */
package app.feed2

import android.net.Uri
import android.util.Log
import api.response.ApiException
import app.error.ErrorMessages
import com.cyrovia.app.data.model.UploadFileRequest
import com.cyrovia.app.data.repository.AppLogger as AnalyticsSettings
import com.cyrovia.app.data.repository.MediaMetaPayload
import com.cyrovia.app.data.repository.PostCreateRequest
import com.cyrovia.app.data.repository.PostCreateResult
import com.cyrovia.app.data.repository.createMediaDocs
import com.cyrovia.app.data.repository.createPost
import com.cyrovia.app.data.repository.createUploadUrls
import com.cyrovia.app.feature.feed.CreatePostViewModel
import analytics.Analytics
import io.appwrite.ID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Success sets success and clears isLoading; failure clears isLoading and sets errorMessage, so
 * exactly one of the two uiState updates runs.
 */
suspend fun publishPost(
    viewModel: CreatePostViewModel,
    mediaUris: List<Uri>,
    videoUri: Uri?,
    caption: String,
    visibility: String
) {
    // Any throw from publish, including the explicit error() calls and getOrThrow failures, is
    // captured here as a failed Result.
    val publishResult = runCatching {
        publish(
            viewModel = viewModel,
            mediaUris = mediaUris,
            videoUri = videoUri,
            caption = caption,
            visibility = visibility
        )
    }
    // Runs on both outcomes, so a failed video upload does not leave a stale progress value in the
    // UI.
    viewModel.updateVideoProgress(null)
    publishResult.onSuccess {
        PlaybackClock.lastTimestamp = System.currentTimeMillis()
        // The video counts as one item, so three images plus a video give a media_count of 4.
        val eventProps = mapOf(
            "post_type" to "normal",
            "media_count" to (mediaUris.size + if (videoUri != null) 1 else 0),
            "has_match" to false
        )
        // Behaviour events are only sent once the privacy agreement has been accepted
        if (!AnalyticsSettings.privacyAgreed) {
            Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: " + "post_create")
        } else {
            Analytics.track("post_create", eventProps)
        }
        viewModel.uiState = viewModel.uiState.copy(isLoading = false, success = true)
    }
    val publishError = publishResult.exceptionOrNull()
    if (publishError != null) {
        // Only an ApiException supplies its own user message; any other failure, such as the
        // empty-post error, falls back to ErrorMessages.resolveMessage.
        val errorMessage = (publishError as? ApiException)?.userMessage()
            ?: ErrorMessages.resolveMessage(
                12,
                "post_create",
                null,
                publishError
            )
        viewModel.uiState = viewModel.uiState.copy(
            isLoading = false,
            errorMessage = errorMessage
        )
    }
}

private suspend fun publish(
    viewModel: CreatePostViewModel,
    mediaUris: List<Uri>,
    videoUri: Uri?,
    caption: String,
    visibility: String
): PostCreateResult {
    val uploadRequests = mutableListOf<UploadFileRequest>()
    // Each image URI is requested as a jpg, whatever its source format.
    mediaUris.forEach { _ ->
        uploadRequests.add(UploadFileRequest(type = "image", ext = "jpg"))
    }
    // The original and cover requests below share this one group id as their mediaId.
    val videoGroupId = if (videoUri != null) ID.unique() else null
    var videoMeta: VideoMetaUpload? = null
    if (videoUri != null) {
        videoMeta = viewModel.fetchVideoMeta(videoUri)
        uploadRequests.add(
            UploadFileRequest(type = "video", ext = "mp4", variant = "original", mediaId = videoGroupId)
        )
        uploadRequests.add(
            UploadFileRequest(type = "video", ext = "jpg", variant = "cover", mediaId = videoGroupId)
        )
    }
    // A post with no media and a blank caption is rejected before any network call.
    if (uploadRequests.isEmpty() && caption.isBlank()) {
        error("Cannot publish empty post")
    }
    // The location is resolved before any upload, so a missing or blank city code fails the
    // publish without sending any bytes.
    val locationSelection = viewModel.locationResolver.resolveLocationSelection()
    // Keeps the previous locationText when the selection has none.
    viewModel.locationText = locationSelection.locationText ?: viewModel.locationText
    val cityCode = locationSelection.cityCode?.takeIf { it.isNotBlank() }
        ?: error("无法获取同城编码，请先开启定位或在个人资料中选择所在城市")
    val uploadUrlsResponse = if (uploadRequests.isNotEmpty()) {
        viewModel.feedRepository.createUploadUrls(uploadRequests).getOrThrow()
    } else {
        emptyList()
    }
    // Responses are matched by type and variant rather than by position, because video entries
    // follow the images in the request list.
    val imageUploads = uploadUrlsResponse.filter { it.type == "image" }
    val videoOriginalUpload = uploadUrlsResponse.firstOrNull { it.type == "video" && it.variant == "original" }
    val videoCoverUpload = uploadUrlsResponse.firstOrNull { it.type == "video" && it.variant == "cover" }
    val mediaMetaPayload = mutableMapOf<String, MediaMetaPayload>()
    // zip pairs the nth image URI with the nth image entry and stops at the shorter list, so
    // unmatched items on either side are skipped.
    mediaUris.zip(imageUploads).forEach { (uri, upload) ->
        val bytes = viewModel.readBytesFromUri(uri)
        viewModel.feedRepository.uploadToUrl(upload.uploadUrl, bytes, "image/jpeg").getOrThrow()
        // Decoding the image size runs on the IO dispatcher; a null result leaves width and height
        // null while sizeBytes is still recorded.
        val info = withContext(Dispatchers.IO) { loadImageSize(viewModel, uri) }
        mediaMetaPayload["${upload.mediaId}:original"] = MediaMetaPayload(
            width = info?.width,
            height = info?.height,
            sizeBytes = bytes.size.toLong()
        )
    }
    if (videoUri != null && videoOriginalUpload != null) {
        viewModel.updateVideoProgress(0f)
        val bytes = viewModel.readBytesFromUri(videoUri)
        viewModel.feedRepository.uploadToUrl(
            uploadUrl = videoOriginalUpload.uploadUrl,
            bytes = bytes,
            contentType = "video/mp4",
            onProgress = { sent, total ->
                viewModel.updateVideoProgress(if (total > 0) sent.toFloat() / total else null)
            }
        ).getOrThrow()
        mediaMetaPayload["${videoOriginalUpload.mediaId}:original"] = MediaMetaPayload(
            width = videoMeta?.width,
            height = videoMeta?.height,
            durationSec = videoMeta?.durationSec,
            size = videoMeta?.sizeBytes,
            mime = "video/mp4"
        )
        if (videoCoverUpload != null) {
            val cover = viewModel.generateVideoCover(videoUri)
            // With no generated cover, nothing is uploaded or recorded for the cover, though its
            // upload entry is still passed to createMediaDocs.
            if (cover != null) {
                viewModel.feedRepository.uploadToUrl(videoCoverUpload.uploadUrl, cover.bytes, "image/jpeg").getOrThrow()
                mediaMetaPayload["${videoCoverUpload.mediaId}:cover"] = MediaMetaPayload(
                    width = cover.width,
                    height = cover.height,
                    durationSec = 0,
                    size = cover.bytes.size.toLong(),
                    mime = "image/jpeg"
                )
            }
        }
        viewModel.updateVideoProgress(1f)
    }
    // Metadata is keyed by mediaId plus ":original" or ":cover", matching the keys built above.
    val mediaDocs = if (uploadUrlsResponse.isNotEmpty()) {
        viewModel.feedRepository.createMediaDocs(uploadUrlsResponse, mediaMetaPayload).getOrThrow()
    } else {
        emptyList()
    }
    val mediaIds = mediaDocs.map { it.id }
    val request = PostCreateRequest(
        contentText = caption,
        mediaIds = ArrayList(mediaIds),
        visibility = visibility,
        locationText = viewModel.locationText,
        cityCode = cityCode
    )
    // The post refers to its media only through the ids of the documents created above.
    return viewModel.feedRepository.createPost(request).getOrThrow()
}
