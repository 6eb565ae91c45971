/*
 * Serializable response holding an optional status code, message and MatchItem list.
 */
package com.cyrovia.app.data.remote.tcb.model

import kotlinx.serialization.Serializable

/**
 * Absent JSON fields decode to null, or to an empty list for data.
 */
@Serializable
data class MatchResponse(
    val code: Int? = null,
    val message: String? = null,
    val data: List<MatchItem> = emptyList()
)
