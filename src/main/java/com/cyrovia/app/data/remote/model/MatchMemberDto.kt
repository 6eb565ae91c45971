/*
 * Links a user to a match, with a numeric join time.
 */
package com.cyrovia.app.data.remote.model

data class MatchMemberDto(
    val member_id: String,
    val match_id: String,
    val user_id: String,
    val join_time: Long
)
