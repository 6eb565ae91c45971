/*
 * Serializable list response paged by number; absent keys default to page 1, limit 20, total 0 and
 * hasMore false.
 */
package com.tm.shared.data.network

import kotlinx.serialization.Serializable

@Serializable
data class PagedResponse<T>(
    val code: Int = 0,
    val msg: String = "",
    val data: List<T> = emptyList(),
    val page: Int = 1,
    val limit: Int = 20,
    val hasMore: Boolean = false,
    val total: Int = 0,
)
