/*
 * Lists the pending join requests for one circle from the "join_requests" collection and maps each
 * document to a JoinRequest tagged with that circle id.
 */
package com.cyrovia.app.data.repository

import io.appwrite.Query

class JoinRequestFetcher(
    private val repository: CircleRepository,
    private val circleId: String
) {
    suspend fun fetch(): List<JoinRequest> {
        val response = repository.databases.listDocuments(
            databaseId = repository.databaseId,
            collectionId = "join_requests",
            queries = listOf(
                Query.equal("circle_id", circleId),
                Query.equal("status", "pending")
            )
        )
        return response.documents.map { doc ->
            JoinRequest(
                id = doc.id,
                userId = doc.data["user_id"] as? String ?: "",
                message = doc.data["message"] as? String ?: "",
                createdAt = doc.createdAt,
                circleId = circleId
            )
        }
    }
}
