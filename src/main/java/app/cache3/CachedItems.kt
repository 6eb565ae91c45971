/*
 * Feed items read from the cache, plus the epoch-millisecond time they were saved.
 */
package app.cache3

import com.cyrovia.app.data.model.FeedUiItem

data class Cached(val items: List<FeedUiItem>, val savedAtMs: Long)
