package com.cyrovia.app.data.repository

import com.cyrovia.app.data.model.FeedUiItem

/**
 * The users and posts a feed search found.
 */
data class FeedSearchResult(
    val users: List<FeedSearchUser>,
    val items: List<FeedUiItem>,
    val nextCursor: String?
)
