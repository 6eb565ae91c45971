/*
 * Loads one creator's circles by querying the repository's circles collection directly. Each
 * document is mapped through circleFromMap, and the whole list is then handed to
 * withOfficialFlags.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.model.Circle
import io.appwrite.Query

internal class CreatedCirclesLoader(
    private val repository: CircleRepository,
    private val creatorId: String,
) {
    /**
     * Returns at most the 50 newest circles this user created, newest first, with their official
     * flags.
     */
    suspend fun load(): List<Circle> {
        val list =
            repository.databases.listDocuments(
                databaseId = repository.databaseId,
                collectionId = repository.circlesCollectionId,
                queries = listOf(
                    Query.equal("creator_id", creatorId),
                    Query.orderDesc("${'$'}createdAt"),
                    Query.limit(50),
                ),
            )
        // The id and createdAt come from the document metadata and every other field from its data
        // map. The mapping keeps the query's newest-first order.
        return list.documents.map { d ->
            repository.circleFromMap(
                id = d.id,
                createdAt = d.createdAt,
                json =
                    d.data,
            )
        }.let { repository.withOfficialFlags(it) }
    }
}
