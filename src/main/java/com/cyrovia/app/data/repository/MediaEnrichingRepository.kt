/*
 * Loads chat list items and swaps each item's circle avatar file id for a displayable media URL.
 * fetchItems runs ChatListLoader and the enrichment on the IO dispatcher inside
 * appwriteAuthGuard's context, and getOrThrow rethrows any failure from that block. Values that
 * are already URLs or paths pass through unchanged.
 */
package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import app.messages.cache.ChatItem
import com.cyrovia.app.data.model.MediaFile
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.json.Json
import app.util.runInContext

/**
 * Replaces stored avatar file ids with a displayable media URL.
 */
class MediaEnrichingRepository(
    functions: Functions,
    internal val json: Json,
    internal val appwriteAuthGuard: AppwriteAuthGuard,
    private val mediaRepository: MediaRepository,
) {
    suspend fun fetchItems(limit: Int, forceRefresh: Boolean): List<ChatItem> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            attachMediaPreviews(ChatListLoader(this@MediaEnrichingRepository, limit, forceRefresh)())
        }.getOrThrow()

    // Only bare file ids are resolved; URLs and paths are left as they are.
    private fun normalizeUrl(value: String?): String? = value?.trim().orEmpty().takeUnless { it.isBlank() || it.startsWith("http", true) || it.contains("/") }

    internal suspend fun attachMediaPreviews(items: List<ChatItem>): List<ChatItem> {
        // distinct ensures each file id is requested once, even when several chats share an
        // avatar.
        val ids = items.mapNotNull { normalizeUrl(it.circleAvatarFileId) }.distinct()
        if (ids.isEmpty()) return items
        // A failed lookup becomes an empty map, so items keep their bare id instead of the whole
        // list failing.
        val mediaMap: Map<String, MediaFile> = mediaRepository.loadDocuments(ids).getOrDefault(emptyMap())
        return items.map { item ->
            val id = normalizeUrl(item.circleAvatarFileId)
            if (id == null) item
            else {
                val document = mediaMap[id]
                // The first non-blank URL in this priority order wins. If the document is missing
                // or has no URL at all, the trimmed id is stored back.
                val previewUrl = listOf(document?.previewUrl, document?.coverUrl, document?.avatarUrl, document?.originalUrl, document?.url)
                    .firstOrNull { !it.isNullOrBlank() }
                item.copy(circleAvatarFileId = previewUrl ?: id)
            }
        }
    }
}
