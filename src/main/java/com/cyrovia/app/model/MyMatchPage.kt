/*
 * One page of match summaries, with the total count and per-user stats.
 */
package com.cyrovia.app.model

data class MyMatchPage(
    val items: List<MyMatchSummary>,
    val page: Int,
    val limit: Int,
    val total: Int,
    val createdCount: Int = 0,
    val joinedCount: Int = 0,
    val favoritePlay: String? = null,
    val favoriteCourt: String? = null,
) {
    /**
     * Page 2, limit 10, total 25: 20 < 25, so more remain.
     */
    val hasMore: Boolean get() = page * limit < total
}
