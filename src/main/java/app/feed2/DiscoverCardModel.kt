/*
 * Plain value type for one card, holding media and text fields, author identity, and like and view
 * counters; equality and copy cover all thirteen properties.
 */
package app.feed2

data class DiscoverCardModel(
    val id: String,
    val hasMedia: Boolean,
    val cover: Any?,
    val aspectRatio: Float,
    val title: String?,
    val textCover: String?,
    val badge: String?,
    val authorId: String,
    val authorName: String,
    val authorAvatar: String?,
    val liked: Boolean,
    val likeCount: Int,
    val viewCount: Int
)
