package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.AppwriteConfig
import com.cyrovia.app.data.model.FeedItem
import com.cyrovia.app.data.model.FeedPage
import com.cyrovia.app.data.model.FeedTab
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.model.MediaDoc
import com.cyrovia.app.data.model.MediaFile
import com.cyrovia.app.data.model.UploadFileRequest
import com.cyrovia.app.data.model.UploadUrlItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.json.JSONArray
import org.json.JSONObject

/** A post's counters and the viewer's own like and favourite on it (tm-feed-stats). */
data class PostStats(
    val likeCount: Int,
    val commentCount: Int,
    val favoriteCount: Int,
    val viewCount: Int,
    val shareCount: Int,
    val likedByMe: Boolean,
    val isFavorited: Boolean,
)

private val feedPageJson = Json { ignoreUnknownKeys = true; coerceInputValues = true }

/**
 * One page of [tab] from tm-feed (the city only for the local tab): its posts and the cursor of
 * the next page, null after the last one.
 */
suspend fun FeedRepository.fetchTab(
    tab: FeedTab,
    cityCode: String?,
    cursor: String?,
    limit: Int,
): Result<Pair<List<FeedUiItem>, String?>> =
    fetchFeed(tab.wireValue, cursor, null, limit, cityCode = cityCode.takeIf { tab == FeedTab.LOCAL })
        .mapCatching { execution ->
            val root = JSONObject(execution.responseBody)
            if (root.optInt("code") != 0) throw IllegalStateException("tm-feed failed: " + root.optString("message"))
            val data = root.getJSONObject("data")
            val items = feedPageJson.decodeFromString(
                ListSerializer(FeedUiItem.serializer()),
                data.getJSONArray("items").toString(),
            )
            items to (if (data.isNull("nextCursor")) null else data.optString("nextCursor"))
        }

/** The current counters of [postIds], by post id; posts the server doesn't know are left out. */
suspend fun FeedRepository.fetchPostStats(postIds: List<String>): Result<Map<String, PostStats>> =
    withContext(Dispatchers.IO) {
        runCatching {
            if (postIds.isEmpty()) return@runCatching emptyMap()
            val execution = functions.createExecution(
                functionId = AppwriteConfig.FUNCTION_ID_TM_FEED_STATS,
                body = JSONObject().put("post_ids", JSONArray(postIds)).toString(),
            )
            val root = JSONObject(execution.responseBody)
            if (root.optInt("code") != 0) throw IllegalStateException("tm-feed-stats failed: " + root.optString("message"))
            val stats = root.optJSONObject("data")?.optJSONObject("stats") ?: JSONObject()
            stats.keys().asSequence().associateWith { id ->
                val s = stats.getJSONObject(id)
                PostStats(
                    likeCount = s.optInt("likeCount"),
                    commentCount = s.optInt("commentCount"),
                    favoriteCount = s.optInt("favoriteCount"),
                    viewCount = s.optInt("viewCount"),
                    shareCount = s.optInt("shareCount"),
                    likedByMe = s.optBoolean("likedByMe"),
                    isFavorited = s.optBoolean("isFavorited"),
                )
            }
        }
    }

suspend fun FeedRepository.likePost(postId: String): Result<Any> = setPostLiked(postId, true)

suspend fun FeedRepository.unlikePost(postId: String): Result<Any> = setPostLiked(postId, false)

suspend fun FeedRepository.addPostFavorite(postId: String): Result<Any> = setFavorite(postId, true)

suspend fun FeedRepository.removePostFavorite(postId: String): Result<Any> = setFavorite(postId, false)

/** Sets the viewer's like on [postId] through tm-post-like-toggle. */
suspend fun FeedRepository.setPostLiked(postId: String, liked: Boolean): Result<Any> =
    withContext(Dispatchers.IO) {
        val current = this@setPostLiked.fetchPostStats(listOf(postId))
            .getOrElse { return@withContext Result.failure<Any>(it) }[postId]
        if (current != null && current.likedByMe == liked) Result.success<Any>(current)
        else PostToggleCall(1, this@setPostLiked, postId)()
    }

/** Sets the viewer's favourite on [postId] through tm-post-favorite-toggle. */
suspend fun FeedRepository.setFavorite(postId: String, favorite: Boolean): Result<Any> =
    withContext(Dispatchers.IO) {
        val current = this@setFavorite.fetchPostStats(listOf(postId))
            .getOrElse { return@withContext Result.failure<Any>(it) }[postId]
        if (current != null && current.isFavorited == favorite) Result.success<Any>(current)
        else PostToggleCall(0, this@setFavorite, postId)()
    }

/** Flips the viewer's like on [postId] (tm-post-like-toggle): the new state and count. */
suspend fun FeedRepository.toggleLike(postId: String): Result<PostLikeToggleResult> =
    withContext(Dispatchers.IO) { PostToggleCall(1, this@toggleLike, postId)().map { it as PostLikeToggleResult } }

/** Flips the viewer's favourite on [postId] (tm-post-favorite-toggle): the new state and count. */
suspend fun FeedRepository.toggleFavorite(postId: String): Result<PostFavoriteToggleResult> =
    withContext(Dispatchers.IO) { PostToggleCall(0, this@toggleFavorite, postId)().map { it as PostFavoriteToggleResult } }

/** The media files of [mediaIds], by id. */
suspend fun FeedRepository.enrichItems(mediaIds: List<String>): Result<Map<String, MediaFile>> =
    MediaFilesLoader(mediaIds, this).load()

/** A page of the viewer's favourite posts (tm-post-favorite-list), after [cursor]. */
suspend fun FeedRepository.getFavorites(pageSize: Int, cursor: String?): Result<FeedPage<FeedUiItem>> =
    withContext(Dispatchers.IO) { FavoriteListLoader(pageSize, this@getFavorites, cursor).load() }

/** Users and posts matching [query] (post-search). */
suspend fun FeedRepository.search(query: String): Result<FeedSearchResult> =
    withContext(Dispatchers.IO) { PostFunctionCall(1, this@search, query)().map { it as FeedSearchResult } }

/**
 * Failures, including a non-zero "code" in the response, come back as a failed Result instead of
 * being thrown to the caller.
 */
suspend fun FeedRepository.setPinned(postId: String, pin: Boolean): Result<Unit> = runCatching {
    val viewerId = fetchUserIdentity()
    val payload = JSONObject().apply {
        put("viewer_id", viewerId)
        put("post_id", postId)
        put("pin", pin)
    }
    val execution =
        functions.createExecution(functionId = "post-pin", body = payload.toString(), async = false)
    val raw = execution.responseBody
    val result = JSONObject(raw)
    // A response without "code" counts as 0, so it is treated as success.
    val code = result.optInt("code", 0)
    if (code != 0) {
        // A blank or missing "message" is replaced so the thrown error text is never empty.
        val message = result.optString("message").ifBlank { "post-pin failed" }
        throw IllegalStateException("post-pin failed: $message")
    }
}

/** Upload slots for [requests] from tm-upload: where each file goes and the URL it is read from. */
suspend fun FeedRepository.createUploadUrls(requests: List<UploadFileRequest>): Result<List<UploadUrlItem>> =
    withContext(Dispatchers.IO) { FetchUploadUrls(this@createUploadUrls, requests).fetch() }

/**
 * One media_files document per uploaded media id (a video's original and cover share one), with
 * the sizes in [meta] (keyed "mediaId:variant").
 */
internal suspend fun FeedRepository.createMediaDocs(
    uploads: List<UploadUrlItem>,
    meta: Map<String, MediaMetaPayload>,
): Result<List<MediaDoc>> = withContext(Dispatchers.IO) {
    runCatching {
        val ownerId = fetchUserIdentity()
        uploads.groupBy { it.mediaId }.map { (mediaId, items) ->
            val original = items.firstOrNull { it.variant != "cover" } ?: items.first()
            val cover = items.firstOrNull { it.variant == "cover" }
            val m = meta["$mediaId:original"]
            val data = buildMap<String, Any> {
                put("owner_id", ownerId)
                put("type", original.type)
                put("cos_key", original.key)
                put("url", original.publicUrl)
                put("status", "ready")
                cover?.let { put("cover_url", it.publicUrl) }
                m?.mime?.let { put("mime", it) }
                m?.size?.let { put("size", it) }
                m?.width?.let { put("width", it) }
                m?.height?.let { put("height", it) }
                m?.durationSec?.let { put("duration_sec", it) }
            }
            val doc = databases.createDocument(
                databaseId = Config.APPWRITE_DB_ID,
                collectionId = "media_files",
                documentId = mediaId,
                data = data,
            )
            MediaDoc(doc.id, original.type, original.key, original.publicUrl)
        }
    }
}

/** Publishes a post through tm-post-create; the server may hold it for review. */
suspend fun FeedRepository.createPost(request: PostCreateRequest): Result<PostCreateResult> =
    withContext(Dispatchers.IO) {
        runCatching {
            val root = JSONObject(appwriteAuthGuard.executeFunction("tm-post-create", request.toJson().toString()))
            if (root.optInt("code") != 0) throw IllegalStateException(root.optString("message").ifBlank { "tm-post-create failed" })
            val data = root.optJSONObject("data")
            // optString gives "" for a missing key and "null" for a JSON null; both count as absent.
            val status = data?.optString("status")?.takeIf { it.isNotBlank() && it != "null" }
            val postId = data?.optString("post_id")?.takeIf { it.isNotBlank() && it != "null" }
            PostCreateResult(postId, status == "pending_review", root.optString("message").ifBlank { null })
        }
    }

/**
 * The post [postId] from tm-post-detail; [recordView] has the server count this view, with the
 * anonymous id of tm_track when [includeAnonId] (a viewer who isn't signed in).
 */
suspend fun FeedRepository.loadPost(postId: String, recordView: Boolean, includeAnonId: Boolean): Result<FeedUiItem> =
    withContext(Dispatchers.IO) { PostDetailLoader(recordView, includeAnonId, postId, this@loadPost).load() }

/** Feed items as the screens' items, field by field. */
fun FeedRepository.mapToFeedUiItems(items: List<FeedItem>): List<FeedUiItem> = items.map {
    FeedUiItem(
        it.id, it.authorId, it.authorName, it.authorAvatar, it.authorIsOfficial, it.contentText, it.media, it.matchId,
        it.locationText, it.visibility, it.status, it.isPinned, it.likedByMe, it.likeCount, it.commentCount, it.shareCount,
        it.createdAt, it.isAuthorFollowed, isFavorited = it.isFavorited, favoriteCount = it.favoriteCount,
        isCommented = it.isCommented, postType = it.postType, coverUrl = it.coverUrl, coverWidth = it.coverWidth,
        coverHeight = it.coverHeight, viewCount = it.viewCount,
    )
}
