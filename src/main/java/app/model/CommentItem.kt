/*
 * Serializable comment record whose replies list holds further comments of the same type.
 */
package app.model

import kotlinx.serialization.Serializable

/**
 * Every field except id, userId, userName and content has a default, so only those four keys are
 * required when decoding.
 */
@Serializable
data class CommentItem(
    val id: String,
    val userId: String,
    val userName: String,
    val avatarUrl: String? = null,
    val content: String,
    val createdAt: Long = 0L,
    val createdAtText: String = "",
    val likeCount: Int = 0,
    val replyCount: Int = 0,
    val parentCommentId: String? = null,
    val media: List<MediaDto> = emptyList(),
    val isLiked: Boolean = false,
    val isDeleted: Boolean = false,
    val status: String = "active",
    val replies: List<CommentItem> = emptyList(),
    // 标记该回复是回复谁的
    val replyToUserName: String? = null
)
