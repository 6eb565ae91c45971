package com.cyrovia.app.data.repository

/** The viewer's likes on comments; AppwriteDataRepository answers it. */
interface CommentLikeRepository {
    suspend fun fetchUserLikes(userId: String, commentIds: List<String>): Result<Set<String>>

    suspend fun setLiked(postId: String, commentId: String, userId: String, liked: Boolean): Result<ToggleCommentLikeResult>
}
