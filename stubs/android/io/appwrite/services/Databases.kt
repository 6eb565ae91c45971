// Stand-in for the Appwrite Android SDK's Databases service (io.appwrite.services.Databases): the documents of
// /v1/databases/{databaseId}/collections/{collectionId}/documents.
package io.appwrite.services

import io.appwrite.Client
import io.appwrite.models.Document
import io.appwrite.models.DocumentList

class Databases(client: Client) : Service(client) {

    private fun path(databaseId: String, collectionId: String) =
        "/databases/$databaseId/collections/$collectionId/documents"

    suspend fun listDocuments(
        databaseId: String,
        collectionId: String,
        queries: List<String>? = null,
    ): DocumentList<Map<String, Any>> {
        val json = client.call("GET", path(databaseId, collectionId), mapOf("queries" to queries))
        return DocumentList(
            json.get("total")?.asLong ?: 0L,
            json.getAsJsonArray("documents")?.map { it.asJsonObject.toDocument() } ?: emptyList(),
        )
    }

    /**
     * The SDK's getDocument also takes optional queries; this stub has no such argument.
     */
    suspend fun getDocument(
        databaseId: String,
        collectionId: String,
        documentId: String,
    ): Document<Map<String, Any>> =
        client.call("GET", path(databaseId, collectionId) + "/$documentId").toDocument()

    suspend fun createDocument(
        databaseId: String,
        collectionId: String,
        documentId: String,
        data: Any,
        permissions: List<String>? = null,
    ): Document<Map<String, Any>> = client.call(
        "POST",
        path(databaseId, collectionId),
        mapOf("documentId" to documentId, "data" to data, "permissions" to permissions),
    ).toDocument()

    /**
     * Unlike the SDK's updateDocument, this stub takes no permissions argument, so it can't change
     * a document's permissions.
     */
    suspend fun updateDocument(
        databaseId: String,
        collectionId: String,
        documentId: String,
        data: Any? = null,
    ): Document<Map<String, Any>> =
        client.call("PATCH", path(databaseId, collectionId) + "/$documentId", mapOf("data" to data)).toDocument()

    suspend fun deleteDocument(
        databaseId: String,
        collectionId: String,
        documentId: String,
    ): Any = client.call("DELETE", path(databaseId, collectionId) + "/$documentId")
}
