/*
 * Holds one comment ready for display, with its author, text, counts, like state and moderation
 * state; replies use this same type, so a comment and its replies form a tree.
 */
package com.cyrovia.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CommentUiItem(
    val id: String,
    val userId: String,
    val userName: String,
    val avatarUrl: String,
    val content: String,
    val createdAtText: String,
    val likeCount: Int,
    val replyCount: Int,
    val parentCommentId: String? = null,
    val media: List<MediaDto> = emptyList(),
    val isLiked: Boolean = false,
    val isDeleted: Boolean = false,
    val status: String = "active",
    val reviewStatus: String? = null,
    val replies: List<CommentUiItem> = emptyList(),
    val shownReplyCount: Int = 2,
    val replyToUserName: String? = null
) {
    /**
     * True if status is "pending_review" or reviewStatus is "manual_review" or "pending"; a null
     * reviewStatus matches neither.
     */
    val isPendingReview: Boolean
        get() = status == "pending_review" || reviewStatus == "manual_review" || reviewStatus == "pending"
}
