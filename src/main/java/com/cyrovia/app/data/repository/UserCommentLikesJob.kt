/*
 * Returns which of the given comment ids the user has liked. invoke pages through comment_likes
 * filtered by user and comment ids. It uses the running count of fetched documents as the offset.
 */
package com.cyrovia.app.data.repository

import android.util.Log
import io.appwrite.Query
import io.appwrite.exceptions.AppwriteException

/** 分頁取回某使用者對多則留言的全部按讚紀錄。 */
internal class UserCommentLikesJob(
    private val commentIds: List<String>,
    private val repository: AppwriteDataRepository,
    private val userId: String,
) {
    suspend operator fun invoke(): Set<String> {
        // An empty id list returns at once and sends no request.
        if (commentIds.isEmpty()) return emptySet()
        val queries = listOf(
            Query.equal("user_id", listOf(userId)),
            Query.equal("comment_id", commentIds),
        )
        return runCatching {
            val likedIds = mutableSetOf<String>()
            var fetched = 0
            do {
                val page = repository.databases.listDocuments(
                    databaseId = "69213bf90008f76dea4c",
                    collectionId = "comment_likes",
                    queries = queries + Query.offset(fetched),
                )
                // Documents without a string comment_id are skipped, and repeated ids collapse
                // into one set entry.
                page.documents.mapNotNullTo(likedIds) { it.data["comment_id"] as? String }
                fetched += page.documents.size
            } while (page.documents.isNotEmpty() && fetched < page.total)
            likedIds
        }.onFailure { e ->
            if (e is AppwriteException) {
                Log.w(
                    "CommentLikeRepository",
                    "getUserLikesForComments failed userId=$userId ids=${commentIds.size} " +
                        "code=${e.code} type=${e.type} message=${e.message}",
                    e,
                )
            }
        }.getOrThrow()
    }
}
