/*
 * Both methods receive the view model and write straight into its state, event and status members,
 * so they rely on its internals. refreshActivities runs the publisher on the IO dispatcher, then
 * reloads activities and signed-up ids, and turns any exception into a toast. sendImage picks an
 * extension, uploads on the IO dispatcher, then either inserts the message itself or passes it to
 * sendGuarded, depending on guardEnabled. Every failure path in sendImage updates the message
 * status by its localId and calls setError.
 */
package app.circles.ui

import android.net.Uri
import chat.ChatMessage
import chat.ChatUploadHandler
import app.chat.ui2.MessageStatus
import chat.MessageType
import com.cyrovia.app.data.repository.CircleActivityPublisher
import com.cyrovia.app.data.repository.ContentViolationException
import com.cyrovia.app.data.repository.UploadImage
import com.cyrovia.app.feature.circles.CircleDetailViewModel
import com.cyrovia.app.feature.messages.ChatViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Suspend bodies run by the circle detail and chat view models: refreshActivities publishes the
// activity changes, reloads the activity list and reports the outcome as a toast; sendImage
// uploads an image and then delivers it as a chat message.
class ViewModelSuspendTask {

    @Suppress("TooGenericExceptionCaught")
    suspend fun refreshActivities(
        model: CircleDetailViewModel,
        targetId: String,
        senderId: String,
        messageId: String,
        value: String,
        extra: String,
        extraKey: Int?,
        extraHandle: List<Any>,
        extraItem: List<Any>,
    ) {
        // An exception from publishing, reloading, refreshing or the success emit skips the
        // remaining steps, and the toast shows mapManagerError's text instead.
        try {
            val repository = model.repository
            // 在 IO 调度器上执行发布。
            withContext(
                Dispatchers.IO,
                CircleActivityPublisher(extraItem, extraHandle, targetId, repository, senderId, messageId, value, extra, extraKey, null),
            )
            // The reload follows the publish, so the list state is replaced only after publishing
            // returns. It runs outside the IO block, in the caller's context.
            model._activitiesState.value = repository.fetchActivities(model.circleId)
            model.refreshMySignedUpActivityIds()
            // This is emitted last, so the success toast appears only when every earlier step
            // finished without throwing.
            model._toastEvents.emit("活动已更新")
        } catch (e: Exception) {
            // 失败时展示映射后的错误提示。
            model._toastEvents.emit(model.mapManagerError(e))
        }
    }

    @Suppress("LongParameterList", "TooGenericExceptionCaught")
    suspend fun sendImage(
        model: ChatViewModel,
        uri: Uri,
        message: ChatMessage,
        target: MessageType,
        targetId: String,
        senderId: String,
        messageId: String,
    ) {
        // 先拿 mimeType，再决定上传后缀；非 png 一律按 jpg 处理。
        val extension = runCatching {
            // A null type or a thrown error both fall back to "jpg". For example, "image/webp"
            // also uploads as "jpg"; only "image/png" gives "png".
            if (model.context.contentResolver.getType(uri) == "image/png") "png" else "jpg"
        }.getOrDefault("jpg")
        // 上传在 IO 调度器上执行；放进 runCatching，保证抛错也会走 onFailure 回写。
        runCatching {
            val uploadRepository = model.mediaUploadRepository
            // The result's fileId is the only upload output used, and both delivery branches use
            // it.
            withContext(
                Dispatchers.IO,
                UploadImage(uploadRepository, uri, extension, ChatUploadHandler.INSTANCE, null, null),
            )
        }.fold(
            onSuccess = { uploadResult ->
                if (!model.guardEnabled) {
                    // 护栏未启用时直接落一条消息到文档集合。
                    model.chatRepository.insertMessage(
                        targetId,
                        senderId,
                        messageId,
                        target.value,
                        "",
                        uploadResult.fileId,
                    ).onSuccess { document ->
                        model.onMessageDelivered(message.localId, document)
                    }.onFailure { error ->
                        val text = if (error is ContentViolationException) {
                            // A content violation marks the message MODERATION_REJECTED with fixed
                            // text. Any other error marks it FAILED.
                            model.updateMessageStatus(message.localId, MessageStatus.MODERATION_REJECTED)
                            "涉嫌违规，请修改后再提交"
                        } else {
                            model.updateMessageStatus(message.localId, MessageStatus.FAILED)
                            // The generic text is used only when the error has no message.
                            error.message ?: "发送失败，请稍后重试"
                        }
                        model.setError(text)
                    }
                } else {
                    // 护栏启用时复用统一发送主链。
                    model.sendGuarded(
                        message,
                        target.value,
                        "",
                        uploadResult.fileId,
                        model.initialConfirm,
                    )
                }
            },
            onFailure = { error ->
                model.updateMessageStatus(message.localId, MessageStatus.FAILED)
                model.setError(error.message ?: "图片上传失败，请稍后重试")
            },
        )
    }
}
