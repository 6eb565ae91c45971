/*
 * Fetches media_files documents for a list of ids in one query and maps each one to a MediaFile
 * keyed by document id. Missing fields get defaults: type becomes "image", status and cos_url
 * become empty, and blank preview, cover or avatar URLs become null.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.model.MediaFile
import io.appwrite.Query

internal class MediaFileLoader(
    private val ids: List<String>,
    private val client: DocumentRepository,
) {
    suspend fun load(): Map<String, MediaFile> {
        if (ids.isEmpty()) return emptyMap()
        val unique = ids.distinct()
        // The limit is set to the distinct id count so the query asks for every match at once.
        val query = listOf(Query.equal("\$id", unique), Query.limit(unique.size))
        val res = client.databases.listDocuments(
            databaseId = "69213bf90008f76dea4c",
            collectionId = "media_files",
            queries = query,
        )
        // Ids with no matching document are simply absent from the returned map.
        return res.documents.associate { doc ->
            val data = doc.data
            val type = data["type"] as? String ?: "image"
            val cos = data["cos_url"] as? String ?: ""
            val status = data["status"] as? String ?: ""
            // The cos field wins over the plain one, and only the chosen value is checked for
            // blankness, so a blank preview_cos_url hides preview_url.
            val previewUrl = ((data["preview_cos_url"] as? String) ?: (data["preview_url"] as? String))
                ?.takeIf { it.isNotBlank() }
            val coverUrl = ((data["cover_cos_url"] as? String) ?: (data["cover_url"] as? String))
                ?.takeIf { it.isNotBlank() }
            val avatarUrl = ((data["avatar_cos_url"] as? String) ?: (data["avatar_url"] as? String))
                ?.takeIf { it.isNotBlank() }

            val playUrl = (data["url"] as? String)?.takeIf { it.isNotBlank() } ?: cos
            // Videos show their preview and other types their avatar. Both fall back to `playUrl`,
            // which falls back to `cos_url` and may end up "" (kept as originalUrl).
            val url = if (type == "video") (previewUrl ?: playUrl) else (avatarUrl ?: playUrl)

            doc.id to MediaFile(
                id = doc.id,
                type = type,
                url = url,
                status = status,
                coverUrl = coverUrl,
                previewUrl = previewUrl,
                avatarUrl = avatarUrl,
                originalUrl = playUrl,
            )
        }
    }
}
