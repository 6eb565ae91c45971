package feedui

import com.cyrovia.app.data.model.FeedTab

/** How the feed opens. */
data class FeedSettings(val initialTab: FeedTab) {
    companion object {
        /** The feed opens on the recommend tab. */
        val DEFAULT = FeedSettings(initialTab = FeedTab.RECOMMEND)
    }
}
