/*
 * An immutable snapshot of one discover feed page: its load status, keyed items, paging flags and
 * topic choices.
 */
package app.feed2

data class DiscoverFeedPageState(
    val page: FeedPage2,
    val status: FeedPageStatus,
    val items: List<Keyed>,
    val isRefreshing: Boolean,
    val isLoadingMore: Boolean,
    val canLoadMore: Boolean,
    val topics: List<TopicFilter>?,
    val selectedTopic: TopicFilter?
)
