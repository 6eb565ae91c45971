/*
 * Holds a comment's like state and like count after a like toggle.
 */
package com.cyrovia.app.data.repository

data class ToggleCommentLikeResult(
    val commentId: String,
    val isLiked: Boolean,
    val newLikeCount: Long
)
