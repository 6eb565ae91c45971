/*
 * Pairs a match with a user for a join request.
 */
package com.cyrovia.app.data.remote.model

data class JoinMatchRequestDto(
    val match_id: String,
    val user_id: String
)
