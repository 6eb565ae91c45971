/*
 * Comment record; only reviewStatus has a default, so all other fields, nullable parentCommentId
 * included, must be passed.
 */
package com.cyrovia.app.data.appwrite

data class CommentDocument(
    val id: String,
    val postId: String,
    val userId: String,
    val parentCommentId: String?,
    val contentText: String,
    val mediaIds: List<String>,
    val likeCount: Long,
    val replyCount: Long,
    val status: String,
    val reviewStatus: String? = null,
    val createdAt: String,
)
