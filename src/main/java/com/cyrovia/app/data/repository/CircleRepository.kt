/*
 * Reads and writes circles, circle memberships, join requests and circle activities in Appwrite,
 * and hands results to the UI as Circle and CircleActivity values. Reads go straight to the
 * Databases collections. Creates, member actions and activity changes run synchronous Appwrite
 * functions through executeFunction, which requires the reply to carry code 0. Each returned
 * circle passes through withOfficialFlags, which marks whether its creator is official and turns a
 * bare avatar file id into a media URL. Images are copied from a content Uri into a cache file and
 * posted to an image worker, and the file id the worker returns is what gets stored.
 */
package com.cyrovia.app.data.repository

import android.content.Context
import android.net.Uri
import com.cyrovia.app.BuildConfig
import com.cyrovia.app.data.appwrite.AppwriteConfig
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.appwrite.toUserDocument
import com.cyrovia.app.model.Circle
import io.appwrite.Client
import io.appwrite.Query
import io.appwrite.enums.ExecutionMethod
import io.appwrite.models.Document
import io.appwrite.services.Databases
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import org.json.JSONObject
import app.auth.SessionManager
import java.io.File

/**
 * The signed-in user comes from sessionManager, while mediaRepository supplies avatar media. The
 * internal members are shared with the loader and action helpers that the delegating methods below
 * construct with this repository.
 */
class CircleRepository(
    client: Client,
    private val sessionManager: SessionManager,
    private val mediaRepository: MediaRepository,
    internal val context: Context
) {
    /**
     * Both services use the one Appwrite client passed in, so they share its endpoint, project and
     * session.
     */
    internal val databases = Databases(client)
    internal val functions = Functions(client)
    internal val databaseId = AppwriteConfig.DATABASE_ID_TM
    
    /**
     * Collection id for circle documents; the other collections this class reads are named inline
     * at their queries.
     */
    internal val circlesCollectionId = "circles"

    /**
     * The lazy delegate builds HttpClientProvider on first use, so it only exists once uploadImage
     * runs.
     */
    internal val httpClientLazy = lazy { HttpClientProvider() }
    private val defaultMaxMembers = 200
    /**
     * Uses the same 200 as the member cap, so a query limited by it can cover every member of a
     * full circle.
     */
    internal val memberQueryLimit = defaultMaxMembers

    /**
     * A membership row without a status field is kept, since only an explicit "kicked" status
     * removes it.
     */
    internal fun filterActiveDocuments(list: List<Document<Map<String, Any>>>): List<Document<Map<String, Any>>> {
        return list.filter { doc ->
            isNotKicked(doc.data)
        }
    }

    /**
     * A null or blank session id both count as signed out and throw IllegalStateException before
     * any network call is made.
     */
    internal fun requireUserId(): String {
        return sessionManager.getUserId()?.takeIf { it.isNotBlank() }
            ?: throw IllegalStateException("未登录")
    }

    /**
     * Adds the creator's official flag and resolves the avatar for a single circle. The input
     * circle is the fallback if the pass returns nothing.
     */
    internal suspend fun refreshCircle(circle: Circle): Circle {
        return withOfficialFlags(listOf(circle)).firstOrNull() ?: circle
    }

    /**
     * Runs the function synchronously, so the reply body is available in the returned execution.
     * Two checks must both pass: the execution status and the reply's own code field.
     */
    internal suspend fun executeFunction(
        functionId: String,
        body: JSONObject
    ): JSONObject {
        val execution = functions.createExecution(
            functionId = functionId,
            body = body.toString(),
            async = false,
            method = ExecutionMethod.POST
        )
        // A function that crashed or timed out fails here, and its raw response body becomes the
        // message.
        if (execution.status != "completed") {
            throw Exception("Function failed: ${execution.responseBody}")
        }
        // Throws JSONException if a completed function replies with text that isn't JSON.
        val json = JSONObject(execution.responseBody)
        // A missing code reads as -1 and fails just like any nonzero code. The reply's message
        // field becomes the exception text, with a default used when it is absent.
        if (json.optInt("code", -1) != 0) {
            throw Exception(json.optString("message", "操作失败"))
        }
        return json
    }

    /**
     * Maps a document read through Databases, whose data values are untyped. Wrong types fall back
     * to defaults instead of throwing. This mapping never sets inviteCode. For example,
     * max_members 500 becomes 200 via clampMaxMembers. A join_policy of " open " is trimmed to
     * "open". An unknown policy becomes "invite_only" only when is_public is exactly false, and
     * "approval" otherwise, including when is_public is missing.
     */
    internal fun circleFromMap(id: String, createdAt: String, json: Map<String, Any?>): Circle {
        return Circle(
            id = id,
            createdAt = createdAt,
            name = json["name"] as? String ?: "",
            description = json["description"] as? String,
            creatorId = json["creator_id"] as? String ?: "",
            type = json["type"] as? String ?: "normal",
            avatarFileId = json["avatar_file_id"] as? String,
            memberCount = (json["member_count"] as? Number)?.toInt() ?: 0,
            maxMembers = clampMaxMembers((json["max_members"] as? Number)?.toInt()),
            isPublic = json["is_public"] as? Boolean ?: true,
            joinPolicy = (json["join_policy"] as? String)?.trim()?.takeIf { it == "invite_only" || it == "open" || it == "approval" }
                ?: if (json["is_public"] as? Boolean == false) "invite_only" else "approval",
            city = json["city"] as? String,
            chatAnnouncement = json["chat_announcement"] as? String,
            chatAnnouncementUpdatedBy = json["chat_announcement_updated_by"] as? String,
            chatAnnouncementUpdatedAt = json["chat_announcement_updated_at"] as? String
        )
    }

    /**
     * Maps the circle object from a function reply. getString makes $id, $createdAt, name and
     * creator_id mandatory, so a reply missing any of them throws JSONException. Blank optional
     * strings become null.
     */
    private fun circleFromJson(json: JSONObject): Circle {
        // If max_members is present but not numeric, optInt yields 200. If it is absent, null is
        // passed and also clamps to 200. An unknown join_policy falls back using is_public, which
        // defaults to true and therefore gives "approval".
        return Circle(
            id = json.getString("\$id"),
            createdAt = json.getString("\$createdAt"),
            name = json.getString("name"),
            description = json.optString("description").ifBlank { null },
            creatorId = json.getString("creator_id"),
            type = json.optString("type", "normal"),
            avatarFileId = json.optString("avatar_file_id").ifBlank { null },
            memberCount = json.optInt("member_count", 0),
            maxMembers = clampMaxMembers(
                if (json.has("max_members")) json.optInt("max_members", defaultMaxMembers) else null
            ),
            isPublic = json.optBoolean("is_public", true),
            joinPolicy = json.optString("join_policy").trim().takeIf { it == "invite_only" || it == "open" || it == "approval" }
                ?: if (json.optBoolean("is_public", true)) "approval" else "invite_only",
            city = json.optString("city").ifBlank { null },
            chatAnnouncement = json.optString("chat_announcement").ifBlank { null },
            chatAnnouncementUpdatedBy = json.optString("chat_announcement_updated_by").ifBlank { null },
            chatAnnouncementUpdatedAt = json.optString("chat_announcement_updated_at").ifBlank { null },
            inviteCode = json.optString("invite_code").ifBlank { null }
        )
    }

    /**
     * The status is trimmed before comparing, so " kicked" also counts as kicked. A missing or
     * non-string status counts as not kicked.
     */
    internal fun isNotKicked(map: Map<*, *>): Boolean {
        return (map["status"] as? String)?.trim() != "kicked"
    }

    // Only bare file ids are returned; URLs and paths give null.
    private fun validAvatarFileId(value: String?): String? {
        // Null becomes an empty string, which then fails the blank check and gives null.
        val trimmed = value?.trim().orEmpty()
        return trimmed.takeIf { it.isNotBlank() && !it.startsWith("http", ignoreCase = true) && !it.contains("/") }
    }

    /**
     * Reads an activity from a function reply. The id comes from $id, then from id, and is
     * otherwise empty. Empty optional strings become null.
     */
    internal fun activityFromJson(json: JSONObject): CircleActivity {
        return CircleActivity(
            id = json.optString("\$id", json.optString("id", "")),
            circleId = json.optString("circle_id", ""),
            creatorId = json.optString("creator_id", ""),
            title = json.optString("title", ""),
            description = json.optString("description", "").ifEmpty { null },
            activityTime = json.optString("activity_time", "").ifEmpty { null },
            location = json.optString("location", "").ifEmpty { null },
            maxParticipants = if (json.has("max_participants") && !json.isNull("max_participants")) {
                // This branch only runs when the key is present and not JSON null. Without that
                // check, optInt would turn a cleared limit into 0 instead of null.
                json.optInt("max_participants")
            } else {
                null
            },
            participantCount = json.optInt("participant_count", 0),
            status = json.optString("status", "open"),
            creatorName = json.optString("creator_name", "").ifEmpty { null },
            creatorAvatar = json.optString("creator_avatar", "").ifEmpty { null },
            createdAt = json.optString("\$createdAt", "").ifEmpty { null },
            imageUrls = toStringList(json.optJSONArray("image_urls"))
        )
    }

    /**
     * Accepts the shapes image_urls arrives in: a JSONArray from function replies, a List or Array
     * from document data, or a single string. Blank entries are dropped, and anything else yields
     * an empty list.
     */
    private fun toStringList(value: Any?): List<String> {
        return when (value) {
            is JSONArray -> (0 until value.length()).map { value.optString(it) }.filter { it.isNotBlank() }
            is List<*> -> value.mapNotNull { it?.toString()?.takeIf(String::isNotBlank) }
            is Array<*> -> value.mapNotNull { it?.toString()?.takeIf(String::isNotBlank) }
            is String -> value.takeIf { it.isNotBlank() }?.let(::listOf) ?: emptyList()
            else -> emptyList()
        }
    }

    /**
     * Creates a circle through circle-create (public circles take join requests for approval,
     * private ones join by invitation) and returns it with the invite code the function gives.
     */
    suspend fun createCircle(
        name: String,
        description: String,
        creatorId: String,
        isPublic: Boolean = true,
        avatarFileId: String? = null,
    ): Result<Circle> = withContext(Dispatchers.IO) {
        runCatching {
            val body = JSONObject().apply {
                put("name", name)
                put("description", description)
                put("creator_id", creatorId)
                put("type", "normal")
                put("is_public", isPublic)
                // The join policy is derived from isPublic alone. This matches the fallback used
                // in both circle mappers.
                put("join_policy", if (isPublic) "approval" else "invite_only")
                avatarFileId?.let { put("avatar_file_id", it) }
            }
            val data = executeFunction("circle-create", body).getJSONObject("data")
            val circle = circleFromJson(data.getJSONObject("circle"))
            // Prefers the invite_code beside the circle in the reply. If that is blank, it uses
            // the circle's own invite_code field, which may also be null.
            val inviteCode = data.optString("invite_code").ifBlank { circle.inviteCode }
            refreshCircle(circle.copy(inviteCode = inviteCode))
        }
    }

    /** The circles the signed-in user belongs to (kicked memberships left out), newest first. */
    suspend fun loadMyCircles(): Result<List<Circle>> = withContext(Dispatchers.IO) {
        // Any failure, including the signed-out exception from requireUserId, is returned as a
        // failed Result rather than thrown.
        runCatching {
            val memberships = databases.listDocuments(
                databaseId = databaseId,
                collectionId = "circle_members",
                queries = listOf(Query.equal("user_id", requireUserId()), Query.limit(100))
            ).documents
            // distinct stops one circle from being listed twice when the user has more than one
            // membership row for it.
            val circleIds = filterActiveDocuments(memberships).mapNotNull { it.data["circle_id"] as? String }.distinct()
            // Returning early skips a query with an empty id list.
            if (circleIds.isEmpty()) return@runCatching emptyList()
            // Query.equal on $id with a list matches any id in that list. Chunking by 100 keeps
            // each query within its own limit of 100.
            val circles = circleIds.chunked(100).flatMap { chunk ->
                databases.listDocuments(
                    databaseId = databaseId,
                    collectionId = circlesCollectionId,
                    queries = listOf(Query.equal("\$id", chunk), Query.limit(100))
                ).documents.map { circleFromMap(it.id, it.createdAt, it.data) }
            }
            // createdAt is compared as a string, so the newest-first order relies on the
            // timestamps sorting as text.
            withOfficialFlags(circles.sortedByDescending { it.createdAt })
        }
    }

    /**
     * Public circles to discover, the most populous first. [lat] and [lng] are the user's position
     * when known; the circles carry no coordinates, so they don't narrow the list.
     */
    suspend fun exploreCircles(lat: Double?, lng: Double?): Result<List<Circle>> = withContext(Dispatchers.IO) {
        runCatching {
            // Returns at most 50 circles, the largest by member_count first.
            val circles = databases.listDocuments(
                databaseId = databaseId,
                collectionId = circlesCollectionId,
                queries = listOf(
                    Query.equal("is_public", true),
                    Query.orderDesc("member_count"),
                    Query.limit(50)
                )
            ).documents.map { circleFromMap(it.id, it.createdAt, it.data) }
            withOfficialFlags(circles)
        }
    }

    /**
     * Only arguments that are not null are written, so null means "leave unchanged" and an empty
     * string clears a field. Unlike the Result-returning methods, Appwrite errors propagate to the
     * caller.
     */
    suspend fun updateCircle(
        circleId: String,
        name: String? = null,
        description: String? = null,
        city: String? = null,
        avatarFileId: String? = null,
        joinPolicy: String? = null,
        chatAnnouncement: String? = null,
        type: String? = null
    ): Circle = withContext(Dispatchers.IO) {
        val data = mutableMapOf<String, Any>()
        name?.let { data["name"] = it }
        description?.let { data["description"] = it }
        city?.let { data["city"] = it }
        avatarFileId?.let { data["avatar_file_id"] = it }
        joinPolicy?.let { data["join_policy"] = it }
        chatAnnouncement?.let { data["chat_announcement"] = it }
        type?.let { data["type"] = it }
        // If no argument was given, the data map is empty and the update is sent with no fields.
        val document = databases.updateDocument(
            databaseId = databaseId,
            collectionId = circlesCollectionId,
            documentId = circleId,
            data = data
        )
        // The updated document is mapped and refreshed, so the caller gets official flags and the
        // avatar URL just as a fresh read would.
        refreshCircle(circleFromMap(document.id, document.createdAt, document.data))
    }

    /**
     * Missing or non-positive values become the default. Every value is capped at the same 200.
     * For example, null → 200, 0 → 200, 50 → 50 and 500 → 200.
     */
    internal fun clampMaxMembers(value: Int?): Int {
        val candidate = value?.takeIf { it > 0 } ?: defaultMaxMembers
        return candidate.coerceAtMost(defaultMaxMembers)
    }

    /**
     * Uploads at most the first 6 images one after another, before the function runs. A failed
     * upload throws, so the activity is then not created.
     */
    suspend fun createActivity(
        circleId: String,
        creatorId: String,
        title: String,
        description: String?,
        activityTime: String?,
        location: String?,
        maxParticipants: Int?,
        imageUris: List<Uri>
    ): CircleActivity {
        val uploadedImages = imageUris.take(6).map { uri ->
            uploadImage(uri = uri, contentType = "circle_activity", usageRefId = null)
        }
        val body = JSONObject()
            .put("creator_id", creatorId)
            .put("circle_id", circleId)
            .put("title", title)
            .put("image_urls", JSONArray(uploadedImages))
        if (!description.isNullOrBlank()) body.put("description", description)
        if (!activityTime.isNullOrBlank()) body.put("activity_time", activityTime)
        if (!location.isNullOrBlank()) body.put("location", location)
        // A zero or negative limit is left out of the body, not sent.
        if (maxParticipants != null && maxParticipants > 0) body.put("max_participants", maxParticipants)

        // Calls the function directly instead of through executeFunction, because code 4001 must
        // be told apart from other failures. The execution status is not checked here.
        val execution = functions.createExecution(
            functionId = "circle-activity-create",
            body = body.toString(),
            async = false,
            method = ExecutionMethod.POST
        )
        val json = JSONObject(execution.responseBody)
        val code = json.optInt("code", -1)
        // Code 4001 is the content-audit rejection and raises ContentViolationException. The
        // reply's message is used, or the default text when the message is missing or blank.
        if (code == 4001) {
            val audit = json
                .optJSONObject("data")
                ?.optJSONObject("audit")
            val defaultMessage = "你的内容涉嫌违规，请检查后再发布"
            val message = json.optString("message", defaultMessage).ifBlank { defaultMessage }
            audit?.optString("label")
            throw ContentViolationException(message)
        }
        // Any other nonzero code, or a reply with no code at all (-1), fails with the reply's
        // message.
        if (code != 0) {
            throw Exception(json.optString("message", "创建活动失败"))
        }
        val data = json.getJSONObject("data")
        return activityFromJson(data.getJSONObject("activity"))
    }

    /**
     * Looks up all creators in batched user queries, then resolves avatars. The circles stay in
     * their input order and count.
     */
    internal suspend fun withOfficialFlags(circles: List<Circle>): List<Circle> {
        if (circles.isEmpty()) return circles
        val creatorIds = circles.map { it.creatorId }
        val usersById = fetchUsers(creatorIds)
        val withFlags = circles.map { circle ->
            val creator = usersById[circle.creatorId]
            // A creator whose user document wasn't found counts as not official.
            circle.copy(creatorIsOfficial = creator?.is_official == true)
        }
        // Avatar resolution runs after the flags are set, so each copy keeps its creatorIsOfficial
        // value.
        return resolveAvatarUrls(withFlags)
    }

    /** Pending join requests, summed over the circles that [userId] owns or administers. */
    suspend fun managedPendingCount(userId: String): Int = withContext(Dispatchers.IO) {
        // Selects only the user's owner and admin memberships, up to 100.
        val managed = databases.listDocuments(
            databaseId = databaseId,
            collectionId = "circle_members",
            queries = listOf(Query.equal("user_id", userId), Query.equal("role", listOf("owner", "admin")), Query.limit(100))
        ).documents
        // Kicked rows are dropped before counting, so a removed manager sees no requests for that
        // circle.
        val circleIds = filterActiveDocuments(managed).mapNotNull { it.data["circle_id"] as? String }
        // Adds up the per-circle counts into a single total for badges.
        getPendingJoinRequestCountByCircleIds(circleIds).values.sum()
    }

    /**
     * Throws whatever Appwrite throws for an unknown id; no Result wrapper is used.
     */
    suspend fun getCircle(circleId: String): Circle = withContext(Dispatchers.IO) {
        val document = databases.getDocument(
            databaseId = databaseId,
            collectionId = circlesCollectionId,
            documentId = circleId
        )
        refreshCircle(circleFromMap(document.id, document.createdAt, document.data))
    }

    /**
     * Returns at most 50 activities that are not deleted, newest first. No Result wrapper is used,
     * so query errors propagate.
     */
    suspend fun listActivities(circleId: String): List<CircleActivity> {
        val response = databases.listDocuments(
            databaseId = databaseId,
            collectionId = "circle_activities",
            queries = listOf(
                Query.equal("circle_id", circleId),
                Query.notEqual("status", "deleted"),
                Query.orderDesc("\$createdAt"),
                Query.limit(50)
            )
        )
        // toString is used on the document values, so a field stored as another type still reads
        // as text. Missing strings stay null, and missing counts become 0.
        return response.documents.map { document ->
            val map = document.data
            CircleActivity(
                id = document.id,
                circleId = map["circle_id"]?.toString() ?: "",
                creatorId = map["creator_id"]?.toString() ?: "",
                title = map["title"]?.toString() ?: "",
                description = map["description"]?.toString(),
                activityTime = map["activity_time"]?.toString(),
                location = map["location"]?.toString(),
                maxParticipants = (map["max_participants"] as? Number)?.toInt(),
                participantCount = (map["participant_count"] as? Number)?.toInt() ?: 0,
                status = map["status"]?.toString() ?: "open",
                creatorName = map["creator_name"]?.toString(),
                creatorAvatar = map["creator_avatar"]?.toString(),
                createdAt = map["\$createdAt"]?.toString(),
                imageUrls = toStringList(map["image_urls"])
            )
        }
    }

    /**
     * Duplicate ids are removed before chunking. Users not found are simply absent from the map,
     * and later chunks overwrite nothing since ids are distinct.
     */
    internal suspend fun fetchUsers(creatorIds: List<String>): Map<String, UserDocument> {
        if (creatorIds.isEmpty()) return emptyMap()
        val usersMap = mutableMapOf<String, UserDocument>()
        // Each chunk of up to 100 ids matches one Query.limit(100) page, so a chunk can't be cut
        // short by paging.
        val chunks = creatorIds.distinct().chunked(100)
        for (chunk in chunks) {
            val userDocs = databases.listDocuments(
                databaseId = databaseId,
                collectionId = "users",
                queries = listOf(Query.equal("\$id", chunk), Query.limit(100))
            )
            // Documents are keyed by their own id, which is the id that withOfficialFlags looks up
            // by creatorId.
            userDocs.documents.forEach { doc -> usersMap[doc.id] = doc.toUserDocument() }
        }
        return usersMap
    }

    /**
     * Replaces a bare avatar file id with a URL from the media documents. Values that are already
     * URLs or paths are left as they are. Running it again on its own output therefore does
     * nothing more.
     */
    private suspend fun resolveAvatarUrls(circles: List<Circle>): List<Circle> {
        // Only ids that pass validAvatarFileId are looked up, and each once, so an empty set skips
        // the media call.
        val fileIds = circles.mapNotNull { validAvatarFileId(it.avatarFileId) }.distinct()
        if (fileIds.isEmpty()) return circles
        val mediaResult = mediaRepository.loadDocuments(fileIds)
        // A failed media load is not thrown. Every circle then keeps its file id.
        val mediaMap = mediaResult.getOrNull() ?: emptyMap()
        return circles.map { circle ->
            val fileId = validAvatarFileId(circle.avatarFileId)
            if (fileId == null) circle else {
                val media = mediaMap[fileId]
                // Takes the first non-blank URL in this order of preference. For example, a blank
                // previewUrl with a set coverUrl yields coverUrl.
                val resolved = listOf(
                    media?.previewUrl,
                    media?.coverUrl,
                    media?.avatarUrl,
                    media?.originalUrl,
                    media?.url
                ).firstOrNull { !it.isNullOrBlank() }
                // The avatarFileId field then holds a URL. If no URL was found, the trimmed file
                // id is stored instead.
                circle.copy(avatarFileId = resolved ?: fileId)
            }
        }
    }

    /**
     * Uses the "circle_avatar" content type, and returns the worker's file id, not a URL.
     */
    suspend fun uploadAvatar(uri: Uri): String = withContext(Dispatchers.IO) {
        uploadImage(uri, "circle_avatar")
    }

    /**
     * Stages the Uri's content in a cache file, then posts it to the image worker with its content
     * type. It returns data.file_id from the worker's JSON reply. Failures throw.
     */
    suspend fun uploadImage(uri: Uri, contentType: String, usageRefId: String? = null): String = withContext(Dispatchers.IO) {
        // asRequestBody needs a File, so the content Uri is first copied into the app cache.
        val tempFile = File.createTempFile("circle_avatar_", ".img", context.cacheDir)
        try {
        // openInputStream can return null for a Uri it can't open, and that null case throws.
        context.contentResolver.openInputStream(uri)?.use { input ->
            tempFile.outputStream().use { output -> input.copyTo(output) }
        } ?: throw IllegalStateException("无法读取头像文件")

        // Falls back to image/jpeg when the resolver reports no MIME type. The same value sets
        // both the body media type and the Content-Type header.
        val contentTypeHeader = context.contentResolver.getType(uri) ?: "image/jpeg"
        val requestFile = tempFile.asRequestBody(contentTypeHeader.toMediaTypeOrNull())
        
        // execute blocks until the worker replies, which is why it runs on the IO dispatcher.
        val response = withContext(Dispatchers.IO) {
            httpClientLazy.value.newCall(
                Request.Builder()
                    .url(BuildConfig.APPWRITE_IMAGE_WORKER_ENDPOINT)
                    .addHeader("X-Upload-Token", BuildConfig.APPWRITE_IMAGE_WORKER_TOKEN)
                    .addHeader("X-Content-Type", contentType)
                    .addHeader("Content-Type", contentTypeHeader)
                    .apply {
                        // The usage-ref header is sent only for the "feedback_chat_media" content
                        // type with a non-blank id. Other content types never send it, whatever id
                        // is passed.
                        if (contentType == "feedback_chat_media" && !usageRefId.isNullOrBlank()) {
                            addHeader("X-Usage-Ref-Id", usageRefId)
                        }
                    }
                    .post(requestFile)
                    .build()
            ).execute()
        }
        
        // The body is read before the status check, so an error reply's body is consumed as well.
        val body = response.body?.string() ?: ""
        tempFile.delete()
        
        // A non-2xx reply fails with the HTTP code and message, before any JSON parsing.
        if (!response.isSuccessful) throw Exception("头像上传失败: ${response.code} ${response.message}")
        
        // A 2xx reply must still be JSON with code 0, or it fails with the worker's message.
        val json = JSONObject(body)
        if (json.optInt("code", -1) != 0) {
            throw Exception(json.optString("message", "头像上传失败"))
        }
        // Throws JSONException if data or file_id is missing from a successful reply.
        return@withContext json.getJSONObject("data").getString("file_id")
        } finally {
            // The finally block removes the staged file on every path, including a failed read or
            // upload.
            tempFile.delete()
        }
    }

    /**
     * The circle with the user's relation to it: currentUserStatus is "owner", the member's role,
     * "pending" or "none" (MembershipStatusLoader); currentUserRole is set for members only.
     */
    suspend fun getCircle(circleId: String, userId: String): Circle {
        // The status is loaded before the circle itself, so the two reads are sequential.
        val status = MembershipStatusLoader(this, circleId, userId).load()
        // Only "owner", "admin" and "member" become a role. "pending" and "none" leave
        // currentUserRole null.
        return getCircle(circleId).copy(
            currentUserStatus = status,
            currentUserRole = status.takeIf { it == "owner" || it == "admin" || it == "member" }
        )
    }

    /** The members' user documents. */
    suspend fun getMembers(circleId: String): List<Any> = CircleMemberUsersLoader(this, circleId, null).load()

    /**
     * userId is not used; the result is the same as listActivities.
     */
    suspend fun getActivities(circleId: String, userId: String): List<CircleActivity> = listActivities(circleId)

    /**
     * Each member operation builds a fresh helper around this repository and the circle id.
     */
    suspend fun applyToJoin(circleId: String, userId: String, message: String): String =
        CircleMemberCoroutine(this, circleId).requestJoin(userId, message)

    /**
     * operatorId is not passed on; the helper receives only the target user and the role.
     */
    suspend fun setMemberRole(circleId: String, userId: String, role: String, operatorId: String): JSONObject =
        CircleMemberCoroutine(this, circleId).updateMemberRole(userId, role)

    suspend fun promoteToAdmin(circleId: String, userId: String): JSONObject =
        CircleMemberCoroutine(this, circleId).updateMemberRole(userId, "admin")

    suspend fun demoteAdmin(circleId: String, userId: String): JSONObject =
        CircleMemberCoroutine(this, circleId).updateMemberRole(userId, "member")

    /**
     * Ownership transfer goes through CircleMembersUpdater, which takes the current owner and the
     * new owner.
     */
    suspend fun transferOwnership(circleId: String, newOwnerId: String, currentUserId: String): Any =
        CircleMembersUpdater(currentUserId, this, newOwnerId, circleId).update()

    /** Removes the member through circle-member-kick; the operator is the signed-in user. */
    suspend fun kickMember(circleId: String, userId: String): JSONObject =
        memberAction("circle-member-kick", circleId, userId)

    /** Blacklists the user in the circle (circle-member-blacklist), which also removes the membership. */
    suspend fun blacklist(circleId: String, userId: String): JSONObject =
        memberAction("circle-member-blacklist", circleId, userId)

    suspend fun removeBlacklist(circleId: String, userId: String): JSONObject =
        memberAction("circle-member-blacklist-remove", circleId, userId)

    /**
     * The operator is always the signed-in user, so a signed-out call throws before the function
     * runs. Reply errors surface through executeFunction.
     */
    private suspend fun memberAction(functionId: String, circleId: String, targetUserId: String): JSONObject =
        executeFunction(
            functionId,
            JSONObject()
                .put("circle_id", circleId)
                .put("operator_id", requireUserId())
                .put("target_user_id", targetUserId)
        )

    /**
     * Disbanding, deleting, sign-up and rejection go through CircleActionContinuation, keyed by
     * the id passed in.
     */
    suspend fun disbandCircle(circleId: String) = CircleActionContinuation(this, circleId).disbandCircle()

    /**
     * requesterId is not forwarded; publishActivity takes the operator from the session instead.
     */
    suspend fun updateActivity(
        activityId: String,
        requesterId: String,
        title: String,
        description: String?,
        activityTime: String?,
        location: String?,
        maxParticipants: Int?,
        existingImageUrls: List<String>,
        imageUris: List<Uri>
    ): CircleActivity = publishActivity(
        imageUris, existingImageUrls, activityId, title, description, activityTime, location, maxParticipants
    )

    /**
     * Merges the kept image URLs with new uploads, and sends every editable field so that cleared
     * values are cleared on the server. The updated activity from the reply is returned.
     */
    internal suspend fun publishActivity(
        mediaUris: List<Uri>,
        existingImageUrls: List<String>,
        activityId: String,
        title: String,
        description: String?,
        startTimePlanned: String?,
        locationText: String?,
        maxParticipants: Int?
    ): CircleActivity {
        // Only upload as many new images as still fit next to the existing ones (at most 6 in total)
        val remainingSlots = (6 - existingImageUrls.size).coerceAtLeast(0)
        // For example, with 4 existing URLs and 5 new Uris, only 2 are uploaded. With 6 or more
        // existing URLs, the count is 0 and nothing is uploaded.
        val uploadedUrls = mediaUris.take(remainingSlots)
            .map { uri -> uploadImage(uri, "circle_activity", activityId) }
        // Trimming comes before deduplication, so "a" and " a" merge. The final take(6) also cuts
        // an existing list that was already longer than 6.
        val imageUrls = (existingImageUrls + uploadedUrls)
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .take(6)
        // Null text fields are sent as empty strings rather than left out, so the function
        // receives an explicit empty value for each of them.
        val payload = JSONObject()
            .put("activity_id", activityId)
            .put("operator_id", requireUserId())
            .put("title", title)
            .put("image_urls", JSONArray(imageUrls))
            .put("description", description ?: "")
            .put("activity_time", startTimePlanned ?: "")
            .put("location", locationText ?: "")
        // A missing, zero or negative limit is sent as JSON null, so the update clears any limit
        // the activity had.
        if (maxParticipants != null && maxParticipants > 0) {
            payload.put("max_participants", maxParticipants)
        } else {
            payload.put("max_participants", JSONObject.NULL)
        }
        // executeFunction throws on a failed execution or a nonzero code, so reaching the next
        // line means the reply succeeded.
        val response = executeFunction("circle-activity-update", payload)
        val activitiesJson = response.getJSONObject("data").getJSONObject("activity")
        return activityFromJson(activitiesJson)
    }

    /**
     * Only the activity id reaches the helper; userId is not passed.
     */
    suspend fun deleteActivity(activityId: String, userId: String) = CircleActionContinuation(this, activityId).deleteActivity()

    suspend fun getMySignedUpActivityIds(activityIds: List<String>, userId: String): Set<String> =
        ActivitySignupLoader.load(activityIds, userId, this)

    /**
     * Sign-up and cancellation return an Int from the helper, and userId is not passed to either.
     */
    suspend fun signupActivity(activityId: String, userId: String): Int = CircleActionContinuation(this, activityId).signUp()

    suspend fun cancelSignup(activityId: String, userId: String): Int =
        CircleActionContinuation(this, activityId).cancelActivitySignup()

    suspend fun getActivitySignups(activityId: String): List<ActivitySignup> =
        CircleActionContinuation(this, activityId).listSignups()

    /** A manager takes the user's sign-up off the activity (circle-activity-signup-manage). */
    suspend fun removeActivitySignup(activityId: String, targetUserId: String, operatorId: String): JSONObject =
        executeFunction(
            "circle-activity-signup-manage",
            JSONObject()
                .put("activity_id", activityId)
                .put("target_user_id", targetUserId)
                .put("operator_id", operatorId)
                .put("action", "remove")
        )

    /** Sets how users join; autoApproveMinRating is the rating from which requests pass without review (null clears it). */
    suspend fun updateJoinPolicy(circleId: String, joinPolicy: String, autoApproveMinRating: Double?): Circle =
        withContext(Dispatchers.IO) {
            // Both fields are always written, so a null rating stores null and clears automatic
            // approval.
            val document = databases.updateDocument(
                databaseId = databaseId,
                collectionId = circlesCollectionId,
                documentId = circleId,
                data = mapOf("join_policy" to joinPolicy, "auto_approve_min_rating" to autoApproveMinRating)
            )
            refreshCircle(circleFromMap(document.id, document.createdAt, document.data))
        }

    /**
     * JoinRequestFetcher is given only the circle id.
     */
    suspend fun loadJoinRequests(circleId: String): List<JoinRequest> = JoinRequestFetcher(this, circleId).fetch()

    /** Approves the pending request: the user becomes a member (joinCircleAction). */
    suspend fun approveRequest(requestId: String) {
        // Throws if the request document doesn't exist. A missing user or circle id becomes an
        // empty string in the JoinRequest.
        val document = databases.getDocument(databaseId, "join_requests", requestId)
        val request = JoinRequest(
            id = document.id,
            userId = document.data["user_id"] as? String ?: "",
            message = document.data["message"] as? String,
            createdAt = document.createdAt,
            circleId = document.data["circle_id"] as? String ?: ""
        )
        // Approval itself is done by joinCircleAction with this repository and the rebuilt
        // request.
        joinCircleAction(this, request)
    }

    /**
     * Rejection is keyed by the request id alone.
     */
    suspend fun rejectRequest(requestId: String) = CircleActionContinuation(this, requestId).rejectJoinRequest()

    /** The circles the user created, newest first. */
    suspend fun getCreatedCircles(userId: String): List<Circle> = CreatedCirclesLoader(this, userId).load()

    /** The circles the user belongs to without owning them. */
    suspend fun getJoinedCircles(userId: String): List<Circle> = JoinedCirclesFetcher(this, userId).fetch()

    /** The members' user documents, the creator's among them even without a member row. */
    suspend fun getCircleMembers(circleId: String, creatorId: String): List<UserDocument> =
        CircleMemberUsersLoader(this, circleId, creatorId).load().filterIsInstance<UserDocument>()

    /** The circle's blacklist, newest first. */
    suspend fun getBlacklist(circleId: String): List<CircleBlacklistItem> = CircleBlacklistLoader(this, circleId).load()

    /**
     * Returns the per-circle counts without summing them, unlike managedPendingCount.
     */
    suspend fun getPendingRequestCounts(circleIds: List<String>): Map<String, Int> =
        getPendingJoinRequestCountByCircleIds(circleIds)

}
