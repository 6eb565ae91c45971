package app.feed2

/** What a feed page shows: its posts, a spinner, an error, or the empty state. */
enum class FeedPageStatus { Content, Loading, Error, Empty }
