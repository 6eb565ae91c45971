/*
 * Publishes circle activities and sends chat video messages. publishActivity uploads new images up
 * to a six-image cap and builds a JSON payload for the repository's circle-activity-update
 * function, then parses the activity it returns. sendVideoMessage uploads a video through the view
 * model while reporting progress, optionally adds a cover, and attaches the media to the local
 * message. It then sends the message through either the guarded path or a direct insert, mapping
 * failures to a message status and an error text.
 */
package com.cyrovia.app.data.repository

import android.net.Uri
import com.cyrovia.app.data.model.MediaDto
import com.cyrovia.app.feature.messages.ChatViewModel
import app.chat.ui2.MessageStatus
import app.chat.ui2.UiMessage
import org.json.JSONArray
import org.json.JSONObject

/**
 * Only the repository is held, so calls share no state of their own.
 */
class CircleActivityPublisher(
    private val repository: CircleRepository
) {

    suspend fun publishActivity(
        mediaUris: List<Uri>,
        existingImageUrls: List<String>,
        activityId: String,
        title: String,
        description: String?,
        startTimePlanned: String?,
        locationText: String?,
        maxParticipants: Int?
    ): CircleActivityDto {
        // Only upload as many new images as still fit next to the existing ones (at most 6 in total)
        val remainingSlots = (6 - existingImageUrls.size).coerceAtLeast(0)
        // Uploads run one after another. With 4 existing URLs and 3 new URIs, only the first 2
        // URIs are uploaded. An upload failure propagates out of this method before any payload is
        // sent.
        val uploadedUrls = mediaUris.take(remainingSlots)
            .map { uri -> repository.uploadMedia(uri, "circle_activity", activityId) }
        // The merged list is trimmed, blanks and duplicates are dropped, and it is cut to 6 again,
        // so the result can hold fewer than 6 even when every slot was used.
        val imageUrls = (existingImageUrls + uploadedUrls)
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .take(6)
        val payload = JSONObject()
            .put("activity_id", activityId)
            .put("operator_id", repository.currentUserId())
            .put("title", title)
            .put("image_urls", JSONArray(imageUrls))
            .put("description", description ?: "")
            .put("activity_time", startTimePlanned ?: "")
            .put("location", locationText ?: "")
        // A null, zero or negative value is sent as JSON null, so 0 becomes null while 12 is sent
        // as 12.
        if (maxParticipants != null && maxParticipants > 0) {
            payload.put("max_participants", maxParticipants)
        } else {
            payload.put("max_participants", JSONObject.NULL)
        }
        val response = repository.callFunction("circle-activity-update", payload)
        // getJSONObject throws a JSONException if data or data.activity is missing from the
        // response.
        val activitiesJson = response.getJSONObject("data").getJSONObject("activity")
        return repository.parseCircleActivity(activitiesJson)
    }

    suspend fun sendVideoMessage(
        viewModel: ChatViewModel,
        uri: Uri,
        currentMessage: UiMessage,
        chatId: String,
        senderId: String,
        partnerId: String
    ) {
        val localMessageId = currentMessage.localId
        // If the upload fails, the message is marked FAILED, the error is shown, progress is
        // cleared, and nothing is sent.
        val uploadResult = runCatching {
            viewModel.mediaUploadRepository.uploadVideo(uri) { progress ->
                viewModel.updateMediaProgress(localMessageId, progress)
            }
        }.getOrElse { throwable ->
            viewModel.updateMessageStatus(localMessageId, MessageStatus.FAILED)
            viewModel.setError(viewModel.resolveVideoError(throwable))
            viewModel.clearMediaProgress(localMessageId)
            return
        }

        viewModel.updateMediaProgress(localMessageId, 1f)
        // When no cover data is generated, coverUrl also stays null.
        val coverData = viewModel.generateVideoCover(uri)
        // A failed cover upload only drops the cover, the video is still sent
        val finalCoverUrl = coverData?.let { data ->
            runCatching {
                viewModel.mediaUploadRepository.uploadCover(
                    mediaId = uploadResult.mediaId,
                    jpegBytes = data.bytes,
                    purpose = MediaPurpose.VIDEO_COVER,
                    height = data.height,
                    width = data.width
                )
            }.onFailure { it.printStackTrace() }.getOrNull()
        }?.url

        val media = MediaDto(id = uploadResult.mediaId, type = "video", url = uploadResult.url, coverUrl = finalCoverUrl)
        viewModel.updateLocalMedia(currentMessage.localId, uploadResult.mediaId, uploadResult.url, media)

        // The guarded path clears progress before handing off, while the direct path clears it
        // only on failure.
        if (viewModel.guardEnabled) {
            viewModel.clearMediaProgress(localMessageId)
            viewModel.sendGuarded(currentMessage, "video", "", uploadResult.mediaId, viewModel.initialConfirm)
        } else {
            // A ContentViolationException marks the message MODERATION_REJECTED and shows a fixed
            // text. Any other failure marks it FAILED and uses the exception message or a fixed
            // fallback.
            viewModel.chatRepository.insertMessage(
                chatId,
                senderId,
                partnerId,
                "video",
                "",
                uploadResult.mediaId
            ).onSuccess { document ->
                viewModel.onMessageDelivered(currentMessage.localId, document)
            }.onFailure { throwable ->
                val message = when (throwable) {
                    is ContentViolationException -> {
                        viewModel.updateMessageStatus(currentMessage.localId, MessageStatus.MODERATION_REJECTED)
                        "涉嫌违规，请修改后再提交"
                    }
                    else -> {
                        viewModel.updateMessageStatus(currentMessage.localId, MessageStatus.FAILED)
                        throwable.message ?: "发送失败，请稍后重试"
                    }
                }
                viewModel.setError(message)
                viewModel.clearMediaProgress(localMessageId)
            }
        }
    }
}
