package com.cyrovia.app.data.repository

/**
 * Element types are unchecked (List<*>), so callers must cast users and items.
 */
data class FeedSearchResult(
    val users: List<*>,
    val items: List<*>,
    val nextCursor: String?
)
