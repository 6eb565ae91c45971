package com.cyrovia.app.data.repository

import io.appwrite.Query

private class CreatorPostsLoader(
    private val repository: AppwriteServices2,
    private val creatorId: String,
) {
    /**
     * Returns at most the 50 newest posts by this creator, newest first. The result is what
     * publishPosts returns for the mapped list.
     */
    suspend fun load(): List<Post> {
        // The ${'$'} escape keeps string templating from consuming the dollar sign, so the query
        // names the $createdAt attribute literally.
        val list =
            repository.databases.listDocuments(
                databaseId = repository.databaseId,
                collectionId = repository.collectionId,
                queries = listOf(
                    Query.equal("creator_id", creatorId),
                    Query.orderDesc("${'$'}createdAt"),
                    Query.limit(50),
                ),
            )
        return list.documents.map { d ->
            repository.mapDocument(
                id = d.id,
                createdAt = d.createdAt,
                map =
                    d.data,
            )
        }.let { repository.publishPosts(it) }
    }
}
