/*
 * Loads the user documents for a circle's members. It lists the circle's member rows, keeps those
 * the repository deems active and gathers their user ids plus an optional extra id. It then
 * fetches those users in one query and converts each with toUserDocument.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.toUserDocument
import io.appwrite.Query

class CircleMemberUsersLoader(
    private val repository: CircleRepository,
    private val circleId: String,
    private val extraUserId: String?,
) {
    suspend fun load(): List<Any> {
        val databases = repository.databases
        val memberDocuments = databases.listDocuments(
            databaseId = "69213bf90008f76dea4c",
            collectionId = "circle_members",
            queries = listOf(
                Query.equal("circle_id", circleId),
                Query.limit(repository.memberQueryLimit)
            )
        ).documents
        val documents = repository.filterActiveDocuments(memberDocuments)

        // Collect the user_id of every member document, skipping missing ones
        val userIds: List<String> = documents.mapNotNull { document ->
            document.data["user_id"] as? String
        }

        // distinct and the set drop duplicate ids, so an extraUserId that is already a member adds
        // nothing.
        val mergedIds: MutableSet<String> = userIds.distinct().toMutableSet()
        if (!extraUserId.isNullOrBlank()) {
            mergedIds.add(extraUserId)
        }

        // With no ids there is nothing to fetch, so the users query is skipped.
        if (mergedIds.isEmpty()) {
            return emptyList()
        }

        // A failure fetching users is printed and gives an empty list; errors from the member
        // query still propagate.
        return try {
            val userDocuments = databases.listDocuments(
                databaseId = "69213bf90008f76dea4c",
                collectionId = "users",
                queries = listOf(
                    Query.equal("\$id", mergedIds.toList()),
                    Query.limit(mergedIds.size)
                )
            ).documents

            userDocuments.map { document ->
                document.toUserDocument()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            emptyList()
        }
    }
}
