/*
 * Describes one feed post as a kotlinx.serialization data class whose serial name is the shared
 * FeedItem model, so its descriptor carries that name rather than the Kotlin class name. Every
 * field except id, authorId and contentText has a default, so input lacking the others still
 * decodes, with counts at 0, lists empty and visibility and status set to public and active.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.tm.shared.data.model.FeedItem")
data class FeedItem2(
    val id: String,
    val authorId: String,
    val authorName: String? = null,
    val authorAvatar: String? = null,
    val contentText: String,
    val mediaIds: List<String> = emptyList(),
    /** 嵌套的媒体列表，可能为空。 */
    val media: List<MediaDto> = emptyList(),
    val matchId: String? = null,
    val locationText: String? = null,
    val visibility: String = "public",
    val status: String = "active",
    val isPinned: Boolean = false,
    val likedByMe: Boolean = false,
    val likeCount: Int = 0,
    val commentCount: Int = 0,
    val shareCount: Int = 0,
    val createdAt: Long = 0L,
    val isAuthorFollowed: Boolean = false,
    val isFavorited: Boolean = false,
    val favoriteCount: Int = 0,
) {
    /**
     * Prints all twenty fields in declaration order under the label FeedItem, not FeedItem2.
     */
    override fun toString(): String =
        "FeedItem(id=$id, authorId=$authorId, authorName=$authorName, authorAvatar=$authorAvatar, " +
            "contentText=$contentText, mediaIds=$mediaIds, media=$media, matchId=$matchId, " +
            "locationText=$locationText, visibility=$visibility, status=$status, isPinned=$isPinned, " +
            "likedByMe=$likedByMe, likeCount=$likeCount, commentCount=$commentCount, shareCount=$shareCount, " +
            "createdAt=$createdAt, isAuthorFollowed=$isAuthorFollowed, isFavorited=$isFavorited, " +
            "favoriteCount=$favoriteCount)"
}
