/*
 * Serializable list response paged by a cursor string; when keys are absent, nextCursor defaults
 * to null and hasMore to false.
 */
package com.tm.shared.data.network

import kotlinx.serialization.Serializable

@Serializable
data class CursorPagedResponse<T>(
    val code: Int = 0,
    val msg: String = "",
    val data: List<T> = emptyList(),
    val hasMore: Boolean = false,
    val nextCursor: String? = null,
)
