/*
 * Loads the comments of one post from the "comments" collection, oldest first and capped at limit.
 * It then keeps only those that repository.isCommentVisible allows for the signed-in user.
 */
package com.cyrovia.app.data.repository

import android.util.Log
import com.cyrovia.app.data.appwrite.AppwriteConfig
import com.cyrovia.app.data.appwrite.CommentDocument
import com.cyrovia.app.data.appwrite.toCommentDocument
import io.appwrite.Query
import io.appwrite.exceptions.AppwriteException

class CommentLoader(private val repository: CommentRepository, private val postId: String, private val limit: Int) {
    suspend fun load(): List<CommentDocument> = try {
        // Matches post_id, orders by creation time ascending and caps the result at limit.
        val queries = buildList {
            add(Query.equal("post_id", listOf(postId)))
            add(Query.orderAsc("\$createdAt"))
            add(Query.limit(limit))
        }
        val response = repository.databases.listDocuments(
            databaseId = AppwriteConfig.DATABASE_ID_TM,
            collectionId = "comments",
            queries = queries,
        )
        // If the account lookup fails, the user id is null, and the visibility filter still runs
        // with null.
        val currentUserId = runCatching { repository.account.get().id }.getOrNull()
        // Filtering happens after the limit is applied, so fewer than limit comments may come
        // back.
        response.documents.map { document ->
            document.toCommentDocument()
        }.filter { comment ->
            repository.isCommentVisible(comment, currentUserId)
        }
    } catch (e: AppwriteException) {
        // Only AppwriteException is logged before being rethrown; other exceptions pass through
        // without logging.
        Log.w(
            "CommentRepository",
            "loadComments failed postId=$postId code=${e.code} type=${e.type} message=${e.message}",
            e,
        )
        throw e
    }
}
