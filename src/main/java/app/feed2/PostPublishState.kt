package app.feed2

/** When this process last published a post (epoch ms), 0 before the first. */
object PostPublishState {
    @Volatile
    var lastPublishedAt: Long = 0L
}
