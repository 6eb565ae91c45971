package app.feed2

import com.cyrovia.app.data.model.FeedTab

/** The pages of the feed's pager, in order, each showing one feed tab under that tab's title. */
enum class FeedPage2(val tab: FeedTab) {
    Discover(FeedTab.RECOMMEND),
    Following(FeedTab.FOLLOWING),
    Local(FeedTab.LOCAL),
    Circles(FeedTab.CIRCLES);

    val title: String get() = tab.title
}
