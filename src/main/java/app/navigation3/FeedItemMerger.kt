/*
 * Answers one of three lookups against a shared overrides map, chosen by kind: kind 0 defers to
 * DeepLinkParams.firstValidDate, kind 1 trims a stored string, and any other kind overlays
 * per-post state onto a FeedTabContent.
 */
package app.navigation3

import app.feed2.FeedTabContent
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.FeedItemState

internal class FeedItemMerger(private val overrides: Map<String, Any?>, private val kind: Int) :
    Function1<Any, Any?> {
  override fun invoke(param1: Any): Any? {
    when (kind) {
      0 -> {
        val key = param1 as String
        return DeepLinkParams.firstValidDate(overrides, key)
      }
      1 -> {
        val key = param1 as String
        // Yields null when the key is absent; a stored value that is not a String fails the cast.
        val override: String? = overrides.get(key) as String?
        return override?.trim()
      }
      else -> {
        val current = param1 as FeedTabContent
        // Applies locally known interaction state on top of each loaded post.
        return current.copy(posts=current.posts.map { item ->
          val override: FeedItemState? = overrides.get(item.id) as FeedItemState?
          val merged: FeedUiItem? = override?.let {
              // viewCount keeps the larger of the two counts, e.g. a loaded 120 and an override of
              // 95 give 120.
              item.copy(isLiked=it.isLiked, likeCount=it.likeCount, reaction=it.reaction,
                  isBookmarked=it.isBookmarked, commentCount=it.commentCount,
                  viewCount=Math.max(item.viewCount, it.viewCount))
          }
          merged ?: item
        })
      }
    }
  }
}
