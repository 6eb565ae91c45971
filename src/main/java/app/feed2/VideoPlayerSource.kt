/*
 * Holds a video's URLs and its start and end times in seconds.
 */
package app.feed2

data class VideoPlayerSource(
    val originalUrl: String,
    val previewUrl: String? = null,
    val coverUrl: String? = null,
    val startTimeSec: Double = 0.0,
    val endTimeSec: Double = 0.0,
)
