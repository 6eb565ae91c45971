package app.feed2

/** Which results the feed search shows: both kinds, only users, or only posts. */
enum class FeedFilter { ALL, USERS, POSTS }
