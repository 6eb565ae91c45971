/*
 * Turns a FeedUiItem into a DiscoverCardModel for the discover grid, picking the cover image, card
 * text, video badge and avatar URL. toCardModel calls the other helpers. pickCoverUrl tries the
 * first media item through mediaCoverUrl, and it only falls back to the post's own coverUrl when
 * allowCover is true, which toCardModel never passes.
 */
package app.feed2

import app.ui.support.MiscHelpers.Companion.trimSlashes
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.model.MediaDto

object FeedPostHelper {
    private val WHITESPACE_REGEX = Regex("\\s+")

    fun aspectRatio(post: FeedUiItem): Float = 0.8f // 直接返回固定的 4:5 竖版比例

    fun authorDisplayName(post: FeedUiItem): String {
        // If the name is null or blank, a label is shown with the last four characters of
        // authorId, so "abc12345" becomes a label ending in 2345.
        return post.authorName?.takeIf { it.isNotBlank() } ?: ("用户 " + post.authorId.takeLast(4))
    }

    fun pickCoverUrl(post: FeedUiItem, allowCover: Boolean): String? {
        return post.media.firstOrNull()?.let { mediaCoverUrl(it) }
            ?: post.coverUrl?.takeIf { allowCover && it.isNotBlank() }
    }

    fun mediaCoverUrl(media: MediaDto): String? {
        // Videos use the cover and then the thumbnail. Other media use the thumbnail, then the
        // original URL with a size suffix added for the two recognized hosts, then the preview,
        // then the cover.
        val candidate = if (media.type == "video") { media.coverUrl ?: media.thumbUrl } else {
            media.thumbUrl ?: media.originalUrl?.trimSlashes()?.let {
                if ((it.contains("://media.sportsapp.example") || it.contains("://share.sportsapp.example")) && !it.contains("/feed480")) "$it/feed480" else it
            } ?: media.previewUrl ?: media.coverUrl
        }
        // A blank candidate becomes null, so the caller's fallback still applies.
        return candidate?.trim()?.takeIf { it.isNotEmpty() }
    }

    fun toCardModel(post: FeedUiItem): DiscoverCardModel {
        val coverUrl = pickCoverUrl(post, false)
        val hasMedia = post.media.isNotEmpty() || coverUrl != null
        val text = post.contentText.trim().replace(WHITESPACE_REGEX, " ").takeIf { it.isNotEmpty() }
        // With media, the whitespace-collapsed text becomes the title. Without media, the text
        // fills textCover, and an empty string is used when there is no text.
        return DiscoverCardModel(
            id = post.id, hasMedia = hasMedia, cover = coverUrl, aspectRatio = aspectRatio(post),
            title = text.takeIf { hasMedia }, textCover = if (hasMedia) null else text ?: "",
            badge = if (post.media.firstOrNull()?.type == "video") "视频" else null,
            authorId = post.authorId, authorName = authorDisplayName(post),
            authorAvatar = post.authorAvatar?.takeIf { it.isNotBlank() }?.let { it.trimSlashes() }?.let { url -> if ((url.contains("://media.sportsapp.example") || url.contains("://share.sportsapp.example")) && !url.contains("/avatar200")) "$url/avatar200" else url },
            liked = post.likedByMe, likeCount = post.likeCount, viewCount = post.viewCount,
        )
    }
}
