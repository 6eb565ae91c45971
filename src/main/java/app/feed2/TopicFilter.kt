package app.feed2

import com.cyrovia.app.data.model.FeedTab

/**
 * A topic chip of the feed: [label] is what the chip shows, [tag] the text a post carries for it,
 * and [tabParam] the tab whose posts the topic loads into.
 */
enum class TopicFilter(val label: String, val tabParam: FeedTab) {
    MATCH("约球", FeedTab.RECOMMEND),
    SKILLS("技术交流", FeedTab.RECOMMEND),
    GEAR("装备", FeedTab.RECOMMEND),
    EVENTS("赛事", FeedTab.RECOMMEND);

    val tag: String get() = "#$label"
}
