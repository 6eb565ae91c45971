/*
 * Reads and writes feedback documents in one Appwrite collection whose database and collection ids
 * come from BuildConfig. The fetch methods run listDocuments or getDocument on Dispatchers.IO,
 * wrap the outcome in Result, and turn documents into FeedbackItem through parseFeedback; a
 * document that fails to map is dropped from lists. submitFeedback first uploads each image
 * through uploadImage and the upload repository, then writes one document that holds the returned
 * URLs as a JSON array string. The "my" wrappers unwrap those Results with getOrThrow, so failures
 * surface as exceptions.
 */
package com.cyrovia.app.data.repository

import android.content.Context
import android.net.Uri
import app.auth.SessionManager
import com.cyrovia.app.BuildConfig
import io.appwrite.ID
import io.appwrite.Query
import io.appwrite.exceptions.AppwriteException
import io.appwrite.models.Document
import io.appwrite.services.Databases
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * 功能反馈仓库。
 */
class FeedbackRepository(
    internal val databases: Databases,
    internal val sessionManager: SessionManager,
    private val feedbackImageUploadRepository: FeedbackImageUploadRepository,
    internal val context: Context
) {
    /**
     * Sends only a newest-first ordering and no limit query, so the number of documents returned
     * is left to the server.
     */
    suspend fun fetchFeedbackList(): Result<List<FeedbackItem>> = withContext(Dispatchers.IO) {
        runCatching {
            val response = databases.listDocuments(
                databaseId = BuildConfig.FEEDBACK_DATABASE_ID,
                collectionId = BuildConfig.FEEDBACK_TABLE_ID,
                queries = listOf(
                    Query.orderDesc("\$createdAt")
                )
            )
            response.documents.mapNotNull { document ->
                parseFeedback(document)
            }
        }
    }

    /**
     * Unparsable documents are dropped after the server applies the limit, so fewer than limit
     * items can come back.
     */
    suspend fun fetchFeedbackPage(limit: Int): Result<List<FeedbackItem>> = withContext(Dispatchers.IO) {
        runCatching {
            val response = databases.listDocuments(
                databaseId = BuildConfig.FEEDBACK_DATABASE_ID,
                collectionId = BuildConfig.FEEDBACK_TABLE_ID,
                queries = listOf(
                    Query.orderDesc("\$createdAt"),
                    Query.limit(limit)
                )
            )
            response.documents.mapNotNull { document ->
                parseFeedback(document)
            }
        }
    }

    /**
     * Any AppwriteException, such as one for a missing id, becomes a success holding null. Other
     * exceptions are caught by runCatching and become a failure.
     */
    suspend fun fetchFeedback(id: String): Result<FeedbackItem?> = withContext(Dispatchers.IO) {
        runCatching {
            try {
                databases.getDocument(
                    databaseId = BuildConfig.FEEDBACK_DATABASE_ID,
                    collectionId = BuildConfig.FEEDBACK_TABLE_ID,
                    documentId = id
                )?.let { parseFeedback(it) }
            } catch (_: AppwriteException) {
                null
            }
        }
    }

    /** How many feedback entries the signed-in user has sent. */
    suspend fun getMyFeedbackCount(): Int = FeedbackCountFetcher(this).fetch().getOrThrow()

    /** The signed-in user's own feedback, newest first. */
    suspend fun listMyFeedback(): List<FeedbackItem> = fetchFeedbackPage(MY_FEEDBACK_LIMIT).getOrThrow()

    /**
     * Returns null when the document is missing or cannot be parsed, and throws on any other
     * failure.
     */
    suspend fun getMyFeedback(id: String): FeedbackItem? = fetchFeedback(id).getOrThrow()

    suspend fun submitFeedback(
        feedbackType: String,
        content: String,
        contactInfo: String,
        sourcePage: String,
        imageUris: List<Uri>
    ): Result<Unit> = withContext(Dispatchers.IO) {
        // Blank content is rejected before any image is uploaded or any document is written.
        if (content.isBlank()) return@withContext Result.failure(Exception("反馈内容不能为空"))

        runCatching<Unit> {
            // Uploads run one after another, and the first failed upload throws out of
            // runCatching, so no document is written. Uploads that already finished are not undone
            // here.
            val screenshotUrls = imageUris.map { uri ->
                uploadImage(uri).getOrThrow()
            }

            // The "id" field is a separate random UUID, independent of the document id from
            // ID.unique(). The sender's user_id is what the "my feedback" queries filter on.
            // Content is stored untrimmed, and blank contact info is stored as null.
            val payload = mapOf(
                "id" to UUID.randomUUID().toString(),
                "user_id" to sessionManager.getUserId(),
                "feedback_type" to feedbackType.trim(),
                "content" to content,
                "contact_info" to contactInfo.trim().ifBlank { null },
                "status" to "pending",
                "source_page" to sourcePage.trim(),
                "app_version" to BuildConfig.VERSION_NAME,
                "device_model" to (android.os.Build.MODEL ?: ""),
                "os_version" to android.os.Build.VERSION.RELEASE,
                "screenshot_urls_json" to JSONArray(screenshotUrls).toString()
            )

            // The document id comes from ID.unique(), so each submission creates a new document.
            databases.createDocument(
                databaseId = BuildConfig.FEEDBACK_DATABASE_ID,
                collectionId = BuildConfig.FEEDBACK_TABLE_ID,
                documentId = ID.unique(),
                data = payload
            )
        }
    }

    /**
     * Picks the extension by substring match on the lowercased MIME type from the content
     * resolver. For example, "image/PNG" gives "png" and "image/png", while an unknown or absent
     * type gives "jpg" and "image/jpeg".
     */
    internal suspend fun uploadImage(uri: Uri): Result<String> {
        val mimeType = context.contentResolver.getType(uri) ?: ""
        val normalizedMime = mimeType.lowercase()
        val extension = when {
            normalizedMime.contains("png") -> "png"
            normalizedMime.contains("webp") -> "webp"
            normalizedMime.contains("heic") -> "heic"
            else -> "jpg"
        }
        val contentType = when (extension) {
            "png" -> "image/png"
            "webp" -> "image/webp"
            "heic" -> "image/heic"
            else -> "image/jpeg"
        }

        return feedbackImageUploadRepository.uploadFeedbackImage(extension, contentType, uri)
    }

    /**
     * Fields that are missing or have the wrong type become empty strings. Status is matched in
     * lowercase against FeedbackStatus values, and an unknown or missing status maps to PENDING.
     * Any exception during mapping returns null.
     */
    internal fun parseFeedback(document: Document<Map<String, Any>>): FeedbackItem? {
        return runCatching {
            val data = document.data
            val screenshotUrlsJson = data["screenshot_urls_json"] as? String ?: ""
            val status = data["status"] as? String
            FeedbackItem(
                id = document.id,
                type = data["feedback_type"] as? String ?: "",
                content = data["content"] as? String ?: "",
                contactInfo = data["contact_info"] as? String ?: "",
                status = FeedbackStatus.values().firstOrNull { it.value == status?.lowercase() }
                    ?: FeedbackStatus.PENDING,
                sourcePage = data["source_page"] as? String ?: "",
                appVersion = data["app_version"] as? String ?: "",
                deviceModel = data["device_model"] as? String ?: "",
                osVersion = data["os_version"] as? String ?: "",
                screenshotUrls = parseScreenshotUrls(screenshotUrlsJson),
                adminReply = (data["admin_reply"] as? String)?.takeIf { it.isNotBlank() },
                createdAtMs = parseTimestamp(document.createdAt),
                repliedAtMs = (data["replied_at"] as? String)?.let { parseTimestamp(it) }
            )
        }.getOrNull()
    }
}

/**
 * Reads an ISO-8601 instant through Instant.parse; for example, "1970-01-01T00:00:01Z" gives 1000.
 * Null, blank or unparsable input gives 0L.
 */
private fun parseTimestamp(raw: String?): Long {
    if (raw.isNullOrBlank()) return 0L
    return runCatching { java.time.Instant.parse(raw).toEpochMilli() }.getOrDefault(0L)
}

/**
 * Blank or invalid JSON gives an empty list, and blank elements are filtered out, so ["a",""]
 * gives ["a"].
 */
private fun parseScreenshotUrls(json: String): List<String> {
    if (json.isBlank()) return emptyList()
    return runCatching {
        val array = JSONArray(json)
        (0 until array.length()).map { array.optString(it) }
            .filter { it.isNotBlank() }
    }.getOrDefault(emptyList())
}

// The most of the user's own feedback entries the list reads.
private const val MY_FEEDBACK_LIMIT = 100
