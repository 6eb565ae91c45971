/*
 * Models one chat message for the UI: a required local id with optional server and chat ids, the
 * content, media references, timestamps and delivery status, plus status and reviewStatus strings
 * from which the moderation flags are derived.
 */
package app.chat.ui2

import com.cyrovia.app.data.model.MediaDto

data class UiMessage(
    val localId: String,
    val serverId: String? = null,
    val chatId: String? = null,
    val senderId: String,
    val targetId: String?,
    val contentType: MessageType,
    val contentText: String,
    val mediaId: String? = null,
    val mediaUrl: String? = null,
    val mediaPreviewUri: String? = null,
    val createdAt: Long,
    val createdAtIso: String?,
    val localStatus: MessageStatus,
    val isRecalled: Boolean = false,
    val status: String = "sent",
    val reviewStatus: String? = null,
    val systemEvent: String? = null,
    val extraData: String? = null,
    val mediaResolved: MediaDto? = null,
) {
    /**
     * Rejection takes precedence, so a rejected message never counts as pending review.
     */
    val isPendingReview: Boolean
        get() = !isRejected && (status == "pending_review" || reviewStatus == "manual_review" || reviewStatus == "pending")

    val isRejected: Boolean
        get() = status == "rejected" || reviewStatus == "rejected"
}
