/*
 * Wraps server-side follow operations: toggling a follow, paging follow lists, and recomputing the
 * following and followed-by flags on a list of users. Calls to Appwrite functions send a JSON body
 * built with JSONObject and wait for the response body. Toggling and list fetching run through the
 * auth guard on the IO dispatcher. Flag refresh first asks the follows collection which listed
 * users are linked to the signed-in user, then falls back to scanning the list function page by
 * page. It merges the resulting sets into copies of the users and keeps the old flag wherever a
 * set could not be obtained.
 */
package com.cyrovia.app.data.repository

import app.util.runInContext
import auth.AppwriteAuthGuard
import app.follow2.FollowListType
import app.follow2.FollowListResult
import app.follow2.FollowUser
import com.cyrovia.app.data.appwrite.AppwriteConfig
import io.appwrite.Client
import io.appwrite.Query
import io.appwrite.services.Databases
import io.appwrite.services.Functions
import kotlinx.serialization.json.Json
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class FollowRepository(
    client: Client,
    internal val accountRepository: AccountRepository,
    internal val userRepository: UserRepository,
    internal val json: Json,
    private val appwriteAuthGuard: AppwriteAuthGuard,
    private val databases: Databases,
) : FollowRepositoryApi {
    /**
     * One Functions service built from the injected client; every function execution in this class
     * goes through it.
     */
    internal val functions = Functions(client)

    override suspend fun setFollowState(
        targetUserId: String,
        action: String,
    ): FollowToggleResult {
        // Both checks throw IllegalArgumentException before any network call is made.
        require(targetUserId.isNotBlank()) { "targetUserId is required" }
        require(action == "follow" || action == "unfollow") { "invalid action: $action" }
        // The block's Result is unwrapped with getOrThrow at the end, so a failed execution or bad
        // JSON reaches the caller as an exception.
        return appwriteAuthGuard.runInContext(Dispatchers.IO) {
            val payload = JSONObject().apply {
                put("targetUserId", targetUserId)
                put("action", action)
            }.toString()
            val execution = functions.createExecution(
                functionId = AppwriteConfig.FUNCTION_ID_FOLLOW_TOGGLE,
                body = payload,
                async = false,
            )
            val root = JSONObject(execution.responseBody)
            // Missing fields get defaults: code -1, message "unknown", and false or 0 for the data
            // flags and the delta.
            val code = root.optInt("code", -1)
            val data = root.optJSONObject("data")
            FollowToggleResult(
                code = code,
                message = root.optString("message", "unknown"),
                following = data?.optBoolean("following", false) ?: false,
                followersDelta = data?.optNumber("followers_delta")?.toLong() ?: 0L,
                targetUserId = data?.optNullableString("target_user_id") ?: targetUserId,
                follows = listOf(targetUserId),
                isFollowing = action == "follow",
                isRefreshNeeded = data?.optBoolean("is_refresh_needed", false) ?: false,
                isFollowedBy = data?.optBoolean("is_followed_by", false) ?: false,
            )
        }.getOrThrow()
    }

    override suspend fun fetchFollowList(
        type: FollowListType,
        userId: String,
        limit: Int,
        cursor: String?,
    ): Result<FollowListResult> = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        val payload = JSONObject().apply {
            put("type", type.value)
            put("userId", userId)
            put("limit", limit)
            // The cursor key is omitted entirely for a null or blank cursor, which requests the
            // first page.
            if (!cursor.isNullOrBlank()) put("cursor", cursor)
        }.toString()
        val execution = functions.createExecution(
            functionId = "tm-follow-list",
            body = payload,
            async = false,
        )
        val contract = json.decodeFromString<FollowListContract>(execution.responseBody)
        // A non-zero code throws inside the guarded block; a blank server message is replaced by
        // the contract's default text.
        if (contract.code != 0) error(contract.message.ifBlank { FollowListContract.ERROR_MESSAGE })

        val data = contract.data
        val items = data?.items
            ?.mapIndexedNotNull { index, item ->
                item.user?.let {
                    // The index counts every raw item, including ones dropped for a null user, so
                    // node ids can skip numbers: with items [u0, null, u2] the ids end in -0 and
                    // -2.
                    FollowUser.fromContract(it, nodeId = "${type.value}-$index")
                }
            }
            .orEmpty()

        // nextCursor wins when it is non-blank and not "null"; otherwise a non-blank nextPageToken
        // is used; otherwise the result has no next page.
        FollowListResult(
            items = items,
            nextCursor = data?.nextCursor
                ?.takeIf { it.isNotBlank() && !it.equals("null", ignoreCase = true) }
                ?: data?.nextPageToken?.takeIf { it.isNotBlank() },
        )
    }

    /**
     * The currentUserId argument is treated as the viewed profile's id, while the signed-in id
     * comes from accountRepository, first from its cached value and then from a fetch.
     */
    suspend fun refreshFollowFlags(
        list: List<FollowUser>,
        type: FollowListType,
        currentUserId: String?,
    ): List<FollowUser> {
        if (list.isEmpty()) return list
        val authUserId = accountRepository.currentUser.value?.user_id
            ?: accountRepository.fetchCurrentUser().getOrNull()?.user_id
        // Without a signed-in id, self-view is false and both sets are null, so every user keeps
        // its existing flags.
        if (authUserId.isNullOrBlank()) {
            return applyFollowFlags(
                list = list,
                type = type,
                currentUserId = authUserId,
                viewedUserId = currentUserId,
                followingFlags = null,
                followerFlags = null,
            )
        }

        val userIds = list.map { it.userId }.filter { it.isNotBlank() }.distinct()
        // Returning here skips both lookups when no listed user has a usable id.
        if (userIds.isEmpty()) return list

        // Database lookup first; on failure fall back to paging the follow list function.
        val followingFlags = runCatching {
            listFollowingIds(authUserId, userIds)
        }.getOrElse {
            runCatching {
                fetchFollowMatches(authUserId, FollowListType.FOLLOWING, userIds.toSet())
            }.getOrNull()
        }

        // If both the database query and the fallback scan fail, the set is null and
        // applyFollowFlags leaves isFollowedBy unchanged.
        val followerFlags = runCatching {
            listFollowerIds(authUserId, userIds)
        }.getOrElse {
            runCatching {
                fetchFollowMatches(authUserId, FollowListType.FOLLOWERS, userIds.toSet())
            }.getOrNull()
        }

        return applyFollowFlags(
            list = list,
            type = type,
            currentUserId = authUserId,
            viewedUserId = currentUserId,
            followingFlags = followingFlags,
            followerFlags = followerFlags,
        )
    }

    private fun applyFollowFlags(
        list: List<FollowUser>,
        type: FollowListType,
        currentUserId: String?,
        viewedUserId: String?,
        followingFlags: Set<String>?,
        followerFlags: Set<String>?,
    ): List<FollowUser> {
        // A list counts as one's own only when the signed-in id is non-blank and equals the viewed
        // id.
        val isSelfView = !currentUserId.isNullOrBlank() && currentUserId == viewedUserId
        return list.map { user ->
            user.copy(
                isFollowing = when {
                    // Everyone in one's own following list is followed by definition, so no lookup
                    // is consulted. Otherwise, a set {"a"} gives "a" true and "b" false, and a
                    // null set keeps the old value.
                    type == FollowListType.FOLLOWING && isSelfView -> true
                    else -> followingFlags?.contains(user.userId) ?: user.isFollowing
                },
                isFollowedBy = when {
                    type == FollowListType.FOLLOWERS && isSelfView -> true
                    else -> followerFlags?.contains(user.userId) ?: user.isFollowedBy
                },
            )
        }
    }

    // Pages through the follow list function and collects which target ids appear in it,
    // scanning at most 200 items.
    private suspend fun fetchFollowMatches(
        currentUserId: String,
        type: FollowListType,
        targetUserIds: Set<String>,
    ): Set<String> {
        // A blank user or an empty target set ends the scan with no request.
        if (currentUserId.isBlank() || targetUserIds.isEmpty()) return emptySet()

        val matched = mutableSetOf<String>()
        var cursor: String? = null
        var iterations = 0
        val maxIterations = 200

        // The loop stops once every target is found, once 200 items have been counted, or when the
        // cursor runs out. With full pages of 100, that is two requests.
        while (iterations < maxIterations && matched.size < targetUserIds.size) {
            val payload = JSONObject().apply {
                put("type", type.value)
                put("userId", currentUserId)
                put("limit", 100)
                if (!cursor.isNullOrBlank()) put("cursor", cursor)
            }.toString()
            val execution = functions.createExecution(
                functionId = "tm-follow-list",
                body = payload,
                async = false,
            )
            val root = org.json.JSONObject(execution.responseBody)
            val code = root.optInt("code", -1)
            // A non-zero code, missing data or missing items ends the scan by throwing, so the
            // caller keeps the existing flags instead of taking a partial set as the result.
            if (code != 0) error(root.optString("message", "follow list request failed"))
            val data = root.optJSONObject("data") ?: error("follow list data missing")
            val items = data.optJSONArray("items") ?: error("follow list items missing")
            iterations += items.length()

            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i) ?: continue
                val user = item.optJSONObject("user") ?: continue
                // Takes the id from user_id, or from od_id when user_id is blank.
                val userId = user.optString("user_id").takeIf { it.isNotBlank() }
                    ?: user.optString("od_id").takeIf { it.isNotBlank() }
                if (!userId.isNullOrBlank() && targetUserIds.contains(userId)) {
                    matched += userId
                }
            }

            cursor = data.optNullableString("nextCursor")
            // A missing, blank or literal "null" cursor marks the last page.
            if (cursor.isNullOrBlank() || cursor.equals("null", ignoreCase = true)) {
                break
            }
        }

        return matched
    }

    private suspend fun listFollowingIds(
        currentUserId: String,
        targetUserIds: List<String>,
    ): Set<String> {
        // One query matches rows where the signed-in user follows any of the targets. The limit
        // equals the target count, so at most that many documents come back.
        val response = databases.listDocuments(
            databaseId = AppwriteConfig.DATABASE_ID_TM,
            collectionId = "follows",
            queries = listOf(
                Query.equal("follower_id", currentUserId),
                Query.equal("followee_id", targetUserIds),
                Query.limit(targetUserIds.size),
            ),
        )
        // Values are turned into strings, and blank ones are dropped before building the set.
        return response.documents.mapNotNull { it.data["followee_id"]?.toString()?.takeIf { v -> v.isNotBlank() } }.toSet()
    }

    private suspend fun listFollowerIds(
        currentUserId: String,
        targetUserIds: List<String>,
    ): Set<String> {
        // Mirrors listFollowingIds with the columns swapped, finding which targets follow the
        // signed-in user.
        val response = databases.listDocuments(
            databaseId = AppwriteConfig.DATABASE_ID_TM,
            collectionId = "follows",
            queries = listOf(
                Query.equal("followee_id", currentUserId),
                Query.equal("follower_id", targetUserIds),
                Query.limit(targetUserIds.size),
            ),
        )
        return response.documents.mapNotNull { it.data["follower_id"]?.toString()?.takeIf { v -> v.isNotBlank() } }.toSet()
    }

    /**
     * Treats a missing key, a blank value and the text "null" alike as absent.
     */
    private fun org.json.JSONObject.optNullableString(name: String): String? =
        optString(name).takeIf { it.isNotBlank() && !it.equals("null", ignoreCase = true) }

    /**
     * A missing or null key and any non-numeric value give null. A numeric value becomes a Double,
     * so a delta of 2.7 later truncates to 2 through toLong.
     */
    private fun org.json.JSONObject.optNumber(name: String): Number? =
        if (isNull(name)) null else optDouble(name, Double.NaN).takeIf { !it.isNaN() }
}
