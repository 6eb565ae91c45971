/*
 * Fetches the media_files documents whose ids were given and maps each one to a MediaFile keyed by
 * its document id, with any thrown error returned as a failed Result. load sends one query through
 * the repository's databases client and passes the documents to mapDocuments, which fills defaults
 * and picks the url to show.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.AppwriteConfig
import com.cyrovia.app.data.model.MediaFile
import io.appwrite.Query
import io.appwrite.models.Document

internal class MediaFilesLoader(
    private val ids: List<String>,
    private val repository: FeedRepository
) {
    suspend fun load(): Result<Map<String, MediaFile>> = runCatching {
        if (ids.isEmpty()) {
            emptyMap()
        } else {
            // The limit equals the id count so that all requested documents can come back in one
            // page.
            repository.databases.listDocuments(
                databaseId = AppwriteConfig.DATABASE_ID_TM,
                collectionId = "media_files",
                queries = listOf(Query.equal("\$id", ids.toList()), Query.limit(ids.size))
            ).documents.mapDocuments()
        }
    }

    private fun List<Document<Map<String, Any>>>.mapDocuments(): Map<String, MediaFile> {
        return associateBy({ it.id }) { document ->
            val data = document.data
            val mediaType = data["type"] as? String ?: "image"
            val cosUrl = (data["cos_url"] as? String).orEmpty()
            val status = data["status"] as? String ?: ""
            val previewUrl = (data["preview_url"] as? String).orEmpty().takeIf { it.isNotBlank() }
            val coverUrl = (data["cover_url"] as? String).orEmpty().takeIf { it.isNotBlank() }
            val originalUrl = (data["url"] as? String).orEmpty().takeIf { it.isNotBlank() } ?: cosUrl
            // Videos with a non-blank preview_url show it; all others show the original, which is
            // url or, when that is missing or blank, cos_url.
            val displayUrl = if (mediaType == "video" && previewUrl != null) {
                previewUrl
            } else {
                originalUrl
            }
            MediaFile(
                id = document.id,
                type = mediaType,
                url = displayUrl,
                status = status,
                coverUrl = coverUrl,
                previewUrl = previewUrl,
                originalUrl = originalUrl
            )
        }
    }
}
