/*
 * Holds a list of items of any element type together with a nullable string cursor.
 */
package com.cyrovia.app.data.model

data class FeedPage<T>(
    val items: List<T>,
    val nextCursor: String?
)
