/*
 * Creates a comment by calling the tm-comment-create server function synchronously and checking
 * its result code. It then reads the stored comment back from the comments collection. If that
 * read fails, it returns a document built from the inputs instead.
 */
package com.cyrovia.app.data.repository

import android.util.Log
import com.cyrovia.app.data.appwrite.CommentDocument
import com.cyrovia.app.data.appwrite.toCommentDocument
import io.appwrite.enums.ExecutionMethod
import io.appwrite.exceptions.AppwriteException
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun CommentRepository.addCommentCoroutine(
    postId: String,
    parentId: String?,
    contentText: String,
    mentions: List<String>
): CommentDocument {
    return try {
        val payload = JSONObject().apply {
            put("post_id", postId)
            put("content_text", contentText)
            // A null or blank parentId leaves the key out, and the fallback document maps it to
            // null the same way.
            if (!parentId.isNullOrBlank()) {
                put("parent_comment_id", parentId)
            }
            if (mentions.isNotEmpty()) {
                put("mentions", JSONArray(mentions))
            }
        }

        val execution = functions.createExecution(
            functionId = "tm-comment-create",
            body = payload.toString(),
            async = false,
            method = ExecutionMethod.POST
        )
        // A null or blank body becomes "{}", whose missing code reads as -1 and fails the check
        // below.
        val resultText = execution.responseBody?.ifBlank { "{}" } ?: "{}"
        val result = JSONObject(resultText)
        val code = result.optInt("code", -1)
        // Code 4001 raises RepositoryException instead of IllegalStateException, with built-in
        // text when the message is blank.
        if (code == 4001) {
            throw RepositoryException(result.optString("message", "你的内容涉嫌违规，请检查后再发布").ifBlank { "你的内容涉嫌违规，请检查后再发布" })
        }
        if (code != 0) {
            throw IllegalStateException(result.optString("message").ifBlank { "发表评论失败" })
        }
        val data = result.optJSONObject("data") ?: JSONObject()

        val commentId = data.optString("comment_id")
        if (commentId.isBlank()) {
            throw IllegalStateException("tm-comment-create 返回缺少 comment_id")
        }
        // These defaults are used only by the fallback document.
        val commentStatus = data.optString("status").ifBlank { "active" }
        val reviewStatus = data.optString("review_status").ifBlank { "approved" }

        try {
            databases.getDocument(
                    databaseId = "69213bf90008f76dea4c",
                    collectionId = "comments",
                    documentId = commentId
                ).toCommentDocument()
        } catch (postFetchError: AppwriteException) {
            // The comment already exists at this point, so a failed read returns partial data
            // rather than failing the call. Counts are zero, media is empty, createdAt is blank,
            // and userId is blank if the account lookup also fails.
            Log.w("CommentRepository", "fetch new comment failed, returning metadata-only doc", postFetchError)
            CommentDocument(
                id = commentId,
                postId = postId,
                userId = runCatching { account.get().id }.getOrDefault(""),
                parentCommentId = parentId?.takeIf { it.isNotBlank() },
                contentText = contentText,
                mediaIds = emptyList(),
                likeCount = 0L,
                replyCount = 0L,
                status = commentStatus,
                reviewStatus = reviewStatus,
                createdAt = ""
            )
        }
    } catch (error: AppwriteException) {
        Log.w(
            "CommentRepository",
            "addComment failed postId=$postId code=${error.code} type=${error.type} message=${error.message}",
            error
        )
        // Only AppwriteException is logged here. Repository, state and JSON errors pass through
        // unlogged.
        throw error
    }
}
