package app.ui.util

import app.ui.support.MiscHelpers
import com.cyrovia.app.data.model.FeedItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * The post of a tm-post-detail response ({code, data: {post}}), read as a feed item the way a feed
 * page's items are read; a non-zero code throws with the server's message.
 */
fun parsePostDetail(responseBody: String): FeedItem {
    val root = JSONObject(responseBody)
    if (root.optInt("code") != 0) throw IllegalStateException("tm-post-detail failed: " + root.optString("message"))
    val post = root.getJSONObject("data").getJSONObject("post")
    val page = JSONObject().put("code", 0).put("data", JSONObject().put("items", JSONArray().put(post)))
    return MiscHelpers.parseFeedPage(page.toString()).items.first()
}
