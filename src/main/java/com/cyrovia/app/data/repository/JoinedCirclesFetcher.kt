package com.cyrovia.app.data.repository

import com.cyrovia.app.model.Circle
import io.appwrite.Query

class JoinedCirclesFetcher(private val repository: CircleRepository, private val userId: String) {
    suspend fun fetch(): List<Circle> {
        // At most 100 membership rows are read for the user.
        val response = repository.databases.listDocuments(
            databaseId = "69213bf90008f76dea4c",
            collectionId = "circle_members",
            queries = listOf(Query.equal("user_id", userId), Query.limit(100)),
        )
        val memberRows = repository.filterActiveDocuments(response.documents)
        // Rows with a missing or non-string role count as non-owner, and repeated circle ids are
        // dropped.
        val targetCircleIds = memberRows
            .filter { (it.data["role"] as? String)?.trim() != "owner" }
            .mapNotNull { it.data["circle_id"] as? String }
            .distinct()
        // With no circles, no further query is made.
        if (targetCircleIds.isEmpty()) return emptyList()
        val circles = mutableListOf<Circle>()
        // Each batch holds at most 25 ids, and the limit of 25 lets every matching circle come
        // back.
        targetCircleIds.chunked(25).forEach { chunk ->
            val docs = repository.databases.listDocuments(
                databaseId = repository.databaseId,
                collectionId = repository.circlesCollectionId,
                queries = listOf(Query.equal("\$id", chunk), Query.limit(25)),
            )
            circles += docs.documents.map { repository.circleFromMap(it.id, it.createdAt, it.data) }
        }
        return repository.withOfficialFlags(circles)
    }
}
