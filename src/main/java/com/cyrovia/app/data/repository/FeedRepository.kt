/*
 * Reads and writes the feed's posts, user profiles, favourites and counters through Appwrite
 * databases and functions, and uploads raw bytes with OkHttp. Most public methods switch to
 * Dispatchers.IO and wrap their work in runCatching, so failures come back as a failed Result
 * rather than a throw. Post documents become FeedUiItem through mapDocumentToFeedItem.
 * enrichAuthors then overlays names, avatars and official flags from user documents that
 * fetchUserDocuments loads. applyFavoriteStatus overlays favourite flags from the
 * tm-post-favorite-status function. Feed pages come from the tm-feed function and are returned as
 * the raw Execution for the caller to parse.
 */
package com.cyrovia.app.data.repository

import android.content.Context

import auth.AppwriteAuthGuard

import com.cyrovia.app.data.appwrite.parseAppwriteDatetime
import com.cyrovia.app.data.model.FeedTab
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.model.MediaDto
import com.cyrovia.app.data.model.MediaFile

import io.appwrite.ID
import io.appwrite.Query
import io.appwrite.models.Document
import io.appwrite.models.Execution
import io.appwrite.services.Account
import io.appwrite.services.Databases
import io.appwrite.services.Functions

import java.io.IOException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the Appwrite services and the app context and caches no data, so every call goes to the
 * server.
 */
class FeedRepository(
    internal val functions: Functions,
    internal val databases: Databases,
    private val account: Account,
    internal val appwriteAuthGuard: AppwriteAuthGuard,
    private val appContext: Context,
) {

    /**
     * Built on the first upload and reused for every later one.
     */
    private val uploadClient: OkHttpClient by lazy { OkHttpClient() }

    /** The application's context (PostDetailLoader keeps the anonymous id in its tm_track prefs). */
    internal val context: Context get() = appContext

    /**
     * Returns the data map of the first public profile that matches, or null when the id is blank
     * or nothing matches. Any exception from the profileOwnerUserId query triggers a second query
     * on user_id, and a failure there becomes the Result failure.
     */
    suspend fun fetchPublicProfile(userId: String): Result<Map<String, Any?>?> = withContext(Dispatchers.IO) {
        runCatching {
            if (userId.isBlank()) return@runCatching null

            val users = try {
                databases.listDocuments(
                    databaseId = Config.APPWRITE_DB_ID,
                    collectionId = Config.APPWRITE_USER_PUBLIC_COLLECTION_ID,
                    queries = listOf(Query.equal("profileOwnerUserId", userId), Query.limit(1))
                )
            } catch (e: Exception) {
                // Fallback lookup, reached only when the first query threw, not when it returned
                // no documents.
                databases.listDocuments(
                    databaseId = Config.APPWRITE_DB_ID,
                    collectionId = Config.APPWRITE_USER_PUBLIC_COLLECTION_ID,
                    queries = listOf(Query.equal("user_id", userId), Query.limit(1))
                )
            }
            users.documents.firstOrNull()?.data
        }
    }

    /**
     * Returns at most limit posts by one author, newest first by created_at_ts. A blank id returns
     * an empty list without a request.
     */
    suspend fun fetchUserPostsWithMedia(limit: Int, userId: String): Result<List<FeedUiItem>> = withContext(Dispatchers.IO) {
        runCatching {
            if (userId.isBlank()) return@runCatching emptyList()

            val posts = databases.listDocuments(
                databaseId = Config.APPWRITE_DB_ID,
                collectionId = Config.APPWRITE_POSTS_COLLECTION_ID,
                queries = listOf(
                    Query.equal("author_id", userId),
                    Query.orderDesc("created_at_ts"),
                    Query.limit(limit)
                )
            )

            // No media map is supplied, so every item's media list is empty.
            val items = posts.documents.map { doc -> mapDocumentToFeedItem(doc, emptyMap()) }
            // Authors are filled in, but favourite flags are left as the documents give them.
            enrichAuthors(items)
        }
    }

    /**
     * Returns the list unchanged when it is empty or when userId is null or blank; userId only
     * gates the call, because fetchFavoriteStatus resolves the account id itself. For example,
     * with favourites {p1=true} and items p1 (false) and p2 (true), p1 becomes true and p2 keeps
     * true, since ids missing from the map keep their old value.
     */
    private suspend fun applyFavoriteStatus(list: List<FeedUiItem>, userId: String?): List<FeedUiItem> {
        if (list.isEmpty() || userId == null || userId.isBlank()) return list
        return try {
            val favorites = fetchFavoriteStatus(list.map { it.id })
            list.map { item ->
                val favorited = favorites[item.id] ?: item.isFavorited
                // Copies only the items whose flag changed; all other items are returned as the
                // same instances.
                if (item.isFavorited != favorited) item.copy(isFavorited = favorited) else item
            }
        } catch (e: Exception) {
            // Any error leaves the list as it was, so favourite flags never block the feed.
            e.printStackTrace()
            list
        }
    }

    /**
     * The map carries each profile twice, keyed by user_id and by document id (see
     * fetchUserDocuments).
     */
    suspend fun fetchProfiles(uid: List<String>): Result<Map<String, Map<String, Any?>>> = withContext(Dispatchers.IO) {
        runCatching { fetchUserDocuments(uid) }
    }

    /** Fills in the authors' names and avatars and the viewer's favourites on [list]. */
    internal suspend fun fetchRemaining(list: List<FeedUiItem>, userId: String): List<FeedUiItem> =
        applyFavoriteStatus(enrichAuthors(list), userId)

    /**
     * The account id is read after author enrichment; if account.get fails, the whole Result
     * fails.
     */
    suspend fun loadProfilePosts(posts: List<FeedUiItem>): Result<List<FeedUiItem>> = withContext(Dispatchers.IO) {
        runCatching { applyFavoriteStatus(enrichAuthors(posts), fetchUserIdentity()) }
    }

    suspend fun fetchFeedByTab(
        tab: FeedTab,
        cursor: String?,
        authorId: String?,
        limit: Int
    ): Result<Execution> = withContext(Dispatchers.IO) {
        // fetchFeed already returns a Result, so getOrThrow rethrows its failure into this
        // runCatching. No lang or city code is sent from here.
        runCatching { fetchFeed(tab.wireValue, cursor, authorId, limit).getOrThrow() }
    }

    /**
     * Adds lang to the request. No withContext is needed, because fetchFeed switches to IO itself.
     */
    suspend fun fetchFeedPage(
        tab: FeedTab,
        cursor: String?,
        authorId: String?,
        limit: Int,
        lang: String?
    ): Result<Execution> = fetchFeed(tab.wireValue, cursor, authorId, limit, lang)

    /**
     * Never throws to the caller. Every failure path, including an empty id list, a non-zero code,
     * missing data or any exception, yields an empty map.
     */
    suspend fun fetchFavoriteStatus(postIds: List<String>): Map<String, Boolean> {
        try {
            if (postIds.isEmpty()) return emptyMap()
            val uid = fetchUserIdentity()
            val payload = JSONObject()
            payload.put("user_id", uid)
            payload.put("post_ids", JSONArray(postIds.toList()))
            val exec = functions.createExecution(
                functionId = "tm-post-favorite-status",
                body = payload.toString(),
            )
            val resp = JSONObject(exec.responseBody)
            // optInt gives 0 when "code" is absent, so a response without a code counts as
            // success.
            if (resp.optInt("code") != 0) return emptyMap()
            val data = resp.optJSONObject("data") ?: return emptyMap()
            // The status map is either nested under "map" or is the data object itself
            val map = data.optJSONObject("map") ?: data
            // optBoolean turns non-boolean values into false. For example, data
            // {"map":{"a":true,"b":1}} gives {a=true, b=false}, and data {"a":true} with no "map"
            // key gives {a=true}.
            return map.keys().asSequence().associateWith { k -> map.optBoolean(k) }
        } catch (e: Exception) {
            e.printStackTrace()
            return emptyMap()
        }
    }

    /**
     * Resolves ids that may be either user_id values or document ids, querying 100 at a time. Each
     * found document is stored under both its user_id and its document id. For example, for [u1,
     * d7], the first pass finds document d3 with user_id u1 and stores keys u1 and d3. The second
     * pass then finds d7 by $id.
     */
    suspend fun fetchUserDocuments(list: List<String>): Map<String, Map<String, Any?>> {
        if (list.isEmpty()) return emptyMap()
        val profiles = linkedMapOf<String, Map<String, Any?>>()
        val ids = list.toList()
        // Query.equal with a list matches any value in the chunk; the limit equals the chunk size
        // so one page can hold every match.
        ids.chunked(100).forEach { chunk ->
            val response = databases.listDocuments(
                databaseId = "69213bf90008f76dea4c",
                collectionId = "users",
                queries = listOf(Query.equal("user_id", chunk), Query.limit(chunk.size))
            )
            response.documents.forEach { doc ->
                val userId = doc.data["user_id"] as? String
                if (!userId.isNullOrBlank()) {
                    profiles[userId] = doc.data
                }
                // The document id key is written even when user_id is set, which lets callers look
                // profiles up either way.
                profiles[doc.id] = doc.data
            }
        }
        // Ids that did not match any user_id are looked up by document id
        ids.filter { !profiles.containsKey(it) }.chunked(100).forEach { chunk ->
            val response = databases.listDocuments(
                databaseId = "69213bf90008f76dea4c",
                collectionId = "users",
                queries = listOf(Query.equal("\$id", chunk), Query.limit(chunk.size))
            )
            response.documents.forEach { doc ->
                val userId = doc.data["user_id"] as? String
                if (!userId.isNullOrBlank()) {
                    profiles[userId] = doc.data
                }
                profiles[doc.id] = doc.data
            }
        }
        // A LinkedHashMap, so keys keep the order in which the responses returned them.
        return profiles
    }

    /**
     * Any failure of account.get propagates, because this method does not wrap it in a Result.
     */
    suspend fun fetchUserIdentity(): String {
        val current = account.get()
        return current.id
    }

    suspend fun fetchFeed(
        tab: String,
        cursor: String? = null,
        authorId: String?,
        limit: Int,
        lang: String? = null,
        cityCode: String? = null
    ): Result<Execution> = withContext(Dispatchers.IO) {
        // org.json's put with a null value removes the key, so a null cursor, author, lang or city
        // code is left out of the body entirely.
        runCatching {
            val payload = JSONObject()
            payload.put("tab", tab)
            payload.put("cursor", cursor)
            payload.put("author_id", authorId)
            payload.put("limit", limit)
            payload.put("lang", lang)
            payload.put("city_code", cityCode)
            functions.createExecution(
                functionId = "tm-feed",
                body = payload.toString(),
            )
        }
    }

    /**
     * Blank author ids are skipped, and an empty profile map returns the list as it is. For each
     * matched item, the nickname replaces the name and avatar (or else avatar_url) replaces the
     * avatar, but blanks never overwrite. A blank avatar string is not null, so avatar_url is not
     * consulted in that case. The item then keeps its own avatar.
     */
    private suspend fun enrichAuthors(list: List<FeedUiItem>): List<FeedUiItem> {
        if (list.isEmpty()) return list
        val authorIds = list.map { it.authorId }.filter { it.isNotBlank() }
        val profiles = fetchUserDocuments(authorIds)
        if (profiles.isEmpty()) return list

        return list.map { item ->
            val profile = profiles[item.authorId]

            if (profile != null) {
                val name = (profile["nickname"] as? String)?.takeIf { it.isNotBlank() }
                val avatar = ((profile["avatar"] as? String) ?: (profile["avatar_url"] as? String))
                    ?.takeIf { it.isNotBlank() }
                // An item already marked official stays official whatever the profile says.
                val isOfficial = if (item.authorIsOfficial) {
                    true
                } else {
                    // The fallback key is used only when is_official is absent or null; a stored
                    // false ends the check. For example, "1", "TRUE" and 2 give true, while "yes"
                    // gives false.
                    when (val value = profile["is_official"] ?: profile["isOfficial"]) {
                        is Boolean -> value
                        is Number -> value.toInt() != 0
                        is String -> value.equals("true", true) || value == "1"
                        else -> false
                    }
                }

                item.copy(
                    authorName = name ?: item.authorName,
                    authorAvatar = avatar ?: item.authorAvatar,
                    authorIsOfficial = isOfficial
                )
            } else {
                item
            }
        }
    }

    /**
     * Sends the whole byte array in a single HTTP PUT. Any non-2xx status becomes an IOException
     * inside the Result. onProgress is called once, with (size, size), and only after success. An
     * unparseable content type yields a null media type.
     */
    suspend fun uploadToUrl(
        uploadUrl: String,
        bytes: ByteArray,
        contentType: String,
        onProgress: (Long, Long) -> Unit = { _, _ -> }
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val request = Request.Builder()
                .url(uploadUrl)
                .put(bytes.toRequestBody(contentType.toMediaTypeOrNull()))
                .build()
            // use closes the response body on both the success path and the throwing path.
            uploadClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Upload failed: ${response.code}")
            }
            onProgress(bytes.size.toLong(), bytes.size.toLong())
        }
    }

    suspend fun updatePostFlags(postId: String, pinned: Boolean, liked: Boolean): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // Both flags are written together, so callers must pass the current value of the one
            // they are not changing. The like is the viewer's own, kept by the server per user.
            databases.updateDocument(
                databaseId = Config.APPWRITE_DB_ID,
                collectionId = Config.APPWRITE_POSTS_COLLECTION_ID,
                documentId = postId,
                data = mapOf("is_pinned" to pinned)
            )
            // The pin is written first. If the like step fails, the pin change stays and the
            // Result carries the like failure.
            setPostLiked(postId, liked).getOrThrow()
            Unit
        }
    }

    /**
     * Full-text match on nickname. cursor must be the document id of the last user on the previous
     * page, and the raw data maps are returned.
     */
    suspend fun searchUsers(limit: Int, query: String, cursor: String?): Result<List<Map<String, Any?>>> = withContext(Dispatchers.IO) {
        runCatching {
            val queries = mutableListOf(Query.search("nickname", query), Query.limit(limit))
            if (cursor != null) queries.add(Query.cursorAfter(cursor))
            databases.listDocuments(
                databaseId = "69213bf90008f76dea4c",
                collectionId = "users",
                queries = queries
            ).documents.map { it.data }
        }
    }

    /**
     * Reads the current favorite_count and writes it back one higher or one lower, never below 0.
     * For example, a count of 0 with isFav false stays 0. Only the counter changes here.
     */
    suspend fun toggleFavorite(postId: String, isFav: Boolean): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val doc = databases.getDocument(
                databaseId = Config.APPWRITE_DB_ID,
                collectionId = Config.APPWRITE_POSTS_COLLECTION_ID,
                documentId = postId
            )
            val count = (doc.data["favorite_count"] as? Number)?.toInt() ?: 0
            databases.updateDocument(
                databaseId = Config.APPWRITE_DB_ID,
                collectionId = Config.APPWRITE_POSTS_COLLECTION_ID,
                documentId = postId,
                data = mapOf("favorite_count" to if (isFav) count + 1 else maxOf(0, count - 1))
            )
            Unit
        }
    }

    /**
     * Builds items without I/O. Media ids that are missing from mediaMap are dropped.
     */
    suspend fun buildFeedItems(
        documents: List<Document<Map<String, Any>>>,
        mediaMap: Map<String, MediaFile>
    ): Result<List<FeedUiItem>> = withContext(Dispatchers.IO) {
        runCatching { documents.map { mapDocumentToFeedItem(it, mediaMap) } }
    }

    /**
     * Stored under a fresh unique id. The returned item has no media and no author enrichment.
     */
    suspend fun createPost(draft: PostDraft): Result<FeedUiItem> = withContext(Dispatchers.IO) {
        runCatching {
            val doc = databases.createDocument(
                databaseId = Config.APPWRITE_DB_ID,
                collectionId = Config.APPWRITE_POSTS_COLLECTION_ID,
                documentId = ID.unique(),
                data = draft
            )
            mapDocumentToFeedItem(doc, emptyMap())
        }
    }

    suspend fun loadFavoriteStatus(postIds: List<String>): Result<Map<String, Boolean>> = withContext(Dispatchers.IO) {
        runCatching { fetchFavoriteStatus(postIds) }
    }

    suspend fun deletePost(postId: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            databases.deleteDocument(
                databaseId = Config.APPWRITE_DB_ID,
                collectionId = Config.APPWRITE_POSTS_COLLECTION_ID,
                documentId = postId
            )
            Unit
        }
    }

    /**
     * Reads view_count and writes it back plus one; a missing or non-numeric count becomes 1.
     */
    suspend fun incrementViewCount(postId: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val doc = databases.getDocument(
                databaseId = Config.APPWRITE_DB_ID,
                collectionId = Config.APPWRITE_POSTS_COLLECTION_ID,
                documentId = postId
            )
            val views = (doc.data["view_count"] as? Number)?.toInt() ?: 0
            databases.updateDocument(
                databaseId = Config.APPWRITE_DB_ID,
                collectionId = Config.APPWRITE_POSTS_COLLECTION_ID,
                documentId = postId,
                data = mapOf("view_count" to views + 1)
            )
            Unit
        }
    }

    suspend fun fetchPostDetail(postId: String): Result<PostDetail> = withContext(Dispatchers.IO) {
        runCatching {
            val doc = databases.getDocument(
                databaseId = Config.APPWRITE_DB_ID,
                collectionId = Config.APPWRITE_POSTS_COLLECTION_ID,
                documentId = postId
            )
            val item = mapDocumentToFeedItem(doc, emptyMap())
            // enrichAuthors maps the list one-to-one, so first() always has an element here.
            PostDetail(enrichAuthors(listOf(item)).first())
        }
    }

    suspend fun fetchPost(postId: String): Result<FeedUiItem> = fetchPostDetail(postId).map { it.post }

    /**
     * Maps one document with no I/O. Missing or mistyped fields fall back to defaults instead of
     * failing.
     */
    internal fun mapDocumentToFeedItem(
        doc: io.appwrite.models.Document<Map<String, Any>>,
        mediaMap: Map<String, MediaFile>
    ): FeedUiItem {
        val data = doc.data
        // Entries that are not strings are ignored. Media order follows media_ids, not mediaMap.
        val mediaIds = (data["media_ids"] as? List<*>)?.filterIsInstance<String>() ?: emptyList()
        val mapped = mediaIds.mapNotNull { mediaId ->
            mediaMap[mediaId]?.let {
                MediaDto(
                    id = it.id,
                    type = it.type,
                    originalUrl = it.originalUrl ?: it.url,
                    coverUrl = it.coverUrl,
                    previewUrl = it.previewUrl,
                    thumbUrl = it.thumbUrl,
                    avatarUrl = it.avatarUrl,
                    status = it.status
                )
            }
        }

        // A numeric created_at is used as it is. Otherwise the parsed $createdAt value is divided
        // by 1000, and a missing value gives 0.
        val createdAtLong = when (val raw = data["created_at"]) {
            is Number -> raw.toLong()
            else -> {
                val createdAtStr = data["\$createdAt"] as? String
                createdAtStr?.let { it.parseAppwriteDatetime() / 1000L } ?: 0L
            }
        }

        // The first key is used unless it is missing, then the next one
        fun readBool(vararg keys: String): Boolean {
            // Takes the first key whose value is non-null. Unlike enrichAuthors, only the string
            // "true" (any case) counts as true, so "1" reads as false.
            return when (val v = keys.firstNotNullOfOrNull { data[it] }) {
                is Boolean -> v
                is Number -> v.toInt() != 0
                is String -> v.equals("true", true)
                else -> false
            }
        }

        // Defaults apply when fields are missing: "public" visibility, "active" status, zero
        // counts and an empty author id.
        return FeedUiItem(
            id = doc.id,
            authorId = data["author_id"] as? String ?: "",
            authorName = (data["author_name"] as? String)?.takeIf { it.isNotBlank() },
            authorAvatar = (data["author_avatar"] as? String)?.takeIf { it.isNotBlank() },
            authorIsOfficial = readBool("author_is_official", "authorIsOfficial"),
            contentText = data["content_text"] as? String ?: "",
            media = mapped,
            matchId = data["match_id"] as? String,
            locationText = data["location_text"] as? String,
            visibility = data["visibility"] as? String ?: "public",
            status = data["status"] as? String ?: "active",
            isPinned = data["is_pinned"] as? Boolean ?: false,
            likedByMe = data["is_liked"] as? Boolean ?: false,
            likeCount = (data["like_count"] as? Number)?.toInt() ?: 0,
            favoriteCount = run {
                // The snake_case key wins, and the camelCase key is read only when the snake_case
                // one is absent or null.
                val v = data["favorite_count"] ?: data["favoriteCount"]
                (v as? Number)?.toInt() ?: 0
            },
            commentCount = (data["comment_count"] as? Number)?.toInt() ?: 0,
            shareCount = (data["share_count"] as? Number)?.toInt() ?: 0,
            viewCount = ((data["view_count"] ?: data["viewCount"]) as? Number)
                ?.toInt()
                ?.takeIf { it >= 0 }
                ?: 0,
            createdAt = createdAtLong
        )
    }
}
