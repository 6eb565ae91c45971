/*
 * Generic serializable page of items; every field has a default, so absent keys still decode.
 */
package com.tm.shared.data.model

import kotlinx.serialization.Serializable

@Serializable
data class FeedPage<T>(
    val list: List<T> = emptyList(),
    val hasMore: Boolean = false,
    val nextOffset: Int = 0,
)
