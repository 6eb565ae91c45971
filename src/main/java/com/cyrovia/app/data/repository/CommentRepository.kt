package com.cyrovia.app.data.repository

import app.auth.AppwriteFunctionCaller
import app.auth.SessionManager
import app.util.runInContext
import com.cyrovia.app.data.appwrite.CommentDocument
import io.appwrite.services.Account
import io.appwrite.services.Databases
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers

/** A post's comments: listing them (CommentLoader) and writing one through tm-comment-create. */
class CommentRepository(
    internal val databases: Databases,
    internal val account: Account,
    internal val functions: Functions,
    private val authGuard: AppwriteFunctionCaller,
    private val sessionManager: SessionManager,
) {
    /** Up to [limit] comments of [postId], oldest first, that the viewer may see. */
    suspend fun fetchComments(postId: String, limit: Int): Result<List<CommentDocument>> =
        authGuard.runInContext(Dispatchers.IO) { CommentLoader(this@CommentRepository, postId, limit).load() }

    /** Posts a comment, a reply when [parentId] is given; the server may hold it for review. */
    suspend fun createComment(
        postId: String,
        contentText: String,
        parentId: String?,
        mentions: List<String> = emptyList(),
    ): Result<CommentDocument> =
        authGuard.runInContext(Dispatchers.IO) { addCommentCoroutine(postId, parentId, contentText, mentions) }

    /**
     * Deleted comments are hidden; one under review or rejected shows only to its author
     * ([currentUserId], else the session's user).
     */
    internal fun isCommentVisible(comment: CommentDocument, currentUserId: String?): Boolean {
        if (comment.status == "deleted") return false
        val review = comment.reviewStatus
        if (review.isNullOrBlank() || review == "approved") return true
        return comment.userId == (currentUserId ?: sessionManager.getUserId())
    }
}
