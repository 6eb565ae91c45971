package app.feed2

data class FeedVideoSource(
    val originalUrl: String,
    val previewUrl: String?,
    val coverUrl: String?
) : FeedMediaSource() {
    // Start and end times are always 0.0 but still take part in the hash.
    override fun hashCode(): Int {
        // Two constant 0.0 terms are mixed in, so equal fields still hash equally.
        var result = originalUrl.hashCode()
        result = result * 31 + (previewUrl?.hashCode() ?: 0)
        result = result * 31 + (coverUrl?.hashCode() ?: 0)
        result = result * 31 + 0.0.hashCode()
        return result * 31 + 0.0.hashCode()
    }

    /**
     * Times are printed as fixed 0.0.
     */
    override fun toString(): String =
        "Video(originalUrl=$originalUrl, previewUrl=$previewUrl, coverUrl=$coverUrl, startTimeSec=0.0, endTimeSec=0.0)"
}
