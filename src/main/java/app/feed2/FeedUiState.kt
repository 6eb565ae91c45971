/*
 * Holds the feed screen's active tab, per-tab content, city and selected topic.
 */
package app.feed2

import com.cyrovia.app.data.model.FeedTab

data class FeedUiState(
    val currentTab: FeedTab,
    val tabContent: Map<FeedTab, FeedTabContent>,
    val currentCity: String?,
    val selectedTopic: TopicFilter?,
    val topicContent: FeedTabContent,
) {
    /**
     * A tab missing from the map gets a new default FeedTabContent instead of null.
     */
    fun topicContentFor(tab: FeedTab): FeedTabContent =
        tabContent[tab] ?: FeedTabContent()
}
