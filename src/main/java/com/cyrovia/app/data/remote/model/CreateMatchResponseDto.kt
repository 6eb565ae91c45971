/*
 * Result of creating a match, holding two identifiers for it.
 */
package com.cyrovia.app.data.remote.model

data class CreateMatchResponseDto(
    val match_id: String,
    val _id: String
)
