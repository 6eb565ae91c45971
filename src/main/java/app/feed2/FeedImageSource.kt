/*
 * Image media source with a display URL and an optional original URL.
 */
package app.feed2

data class FeedImageSource(
    val url: String,
    val originalUrl: String?
) : FeedMediaSource() {
    override fun toString(): String = "Image(url=$url, originalUrl=$originalUrl)"
}
