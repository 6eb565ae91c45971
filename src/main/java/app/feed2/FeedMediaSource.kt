package app.feed2

/** One page of the media viewer: an image or a video. */
sealed class FeedMediaSource
