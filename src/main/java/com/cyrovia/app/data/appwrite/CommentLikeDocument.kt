/*
 * Record linking one user's like to a comment and its post.
 */
package com.cyrovia.app.data.appwrite

data class CommentLikeDocument(
    val id: String,
    val userId: String,
    val commentId: String,
    val postId: String,
    val status: String,
    val createdAt: String,
)
