/*
 * Serialized envelope for a match detail; every field defaults to null when absent.
 */
package com.cyrovia.app.model

import kotlinx.serialization.Serializable

@Serializable
data class MatchDetailResponse(
    val code: Int? = null,
    val message: String? = null,
    val match: MatchDetail? = null,
)
