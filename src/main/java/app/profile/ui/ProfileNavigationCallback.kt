/*
 * Navigates from one untyped argument, with the route picked by mode: a user id string goes to the
 * followers (0) or following (1) list, and anything else is cast to a feed item for post detail.
 */
package app.profile.ui

import android.net.Uri
import androidx.navigation.NavController
import app.serialization.appJson
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.feature.feed.FeedPayload

/** Navigation actions for detail, followers, and following navigation. */
internal class ProfileNavigationCallback(
    private val navController: NavController,
    private val mode: Int,
) : (Any) -> Unit {
    override fun invoke(type: Any) {
        when (mode) {
            0 -> navController.navigate("follow_list/followers/" + (type as String))
            1 -> navController.navigate("follow_list/following/" + (type as String))
            else -> {
                val payload = FeedPayload(type as FeedUiItem)
                // The item is serialized to JSON and URL-encoded so it survives intact as the
                // payload query value.
                val encoded = Uri.encode(appJson.encodeToString(FeedPayload.serializer(), payload))
                navController.navigate("post_detail?payload=" + encoded)
            }
        }
    }
}
