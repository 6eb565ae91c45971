/*
 * Reads a post-search reply. It rejects a non-zero code, builds users from the data's users array
 * with org.json, and decodes the items array with kotlinx.serialization.
 */
package parsing

import app.coroutine.optStringOrNull
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.FeedSearchResult
import com.cyrovia.app.data.repository.FeedSearchUser
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.json.JSONArray
import org.json.JSONObject

/**
 * Unknown item keys are ignored, and coerceInputValues turns nulls and unknown enum values into a
 * property's default where one exists.
 */
private val postSearchJson = Json { ignoreUnknownKeys = true; coerceInputValues = true }

/**
 * The users and posts of a post-search response (`{code, data: {users, items, nextCursor}}`); a
 * non-zero code throws with the server's message.
 */
fun parsePostSearchResponse(responseBody: String): FeedSearchResult {
    val root = JSONObject(responseBody)
    // A missing code reads as 0, so a reply without one counts as success.
    if (root.optInt("code") != 0) throw IllegalStateException("post-search failed: " + root.optString("message"))
    val data = root.optJSONObject("data") ?: JSONObject()
    val usersJson = data.optJSONArray("users") ?: JSONArray()
    val users = (0 until usersJson.length()).mapNotNull { i ->
        val u = usersJson.optJSONObject(i) ?: return@mapNotNull null
        // Fields are read under their camelCase name first, then their snake_case name; a user
        // with neither id is dropped.
        val userId = u.optString("userId").ifBlank { u.optString("user_id") }
        if (userId.isBlank()) return@mapNotNull null
        FeedSearchUser(
            userId = userId,
            nickname = u.optStringOrNull("nickname"),
            avatarUrl = u.optStringOrNull("avatarUrl") ?: u.optStringOrNull("avatar"),
            isOfficial = u.optBoolean("isOfficial", u.optBoolean("is_official")),
            followersCount = u.optInt("followersCount", u.optInt("followers_count")),
            introduction = u.optStringOrNull("introduction"),
        )
    }
    val items = postSearchJson.decodeFromString(
        ListSerializer(FeedUiItem.serializer()),
        (data.optJSONArray("items") ?: JSONArray()).toString(),
    )
    // A missing or JSON-null nextCursor both give null.
    return FeedSearchResult(users, items, if (data.isNull("nextCursor")) null else data.optString("nextCursor"))
}
