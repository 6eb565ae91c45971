/*
 * Links one user to one match, with role and status held as plain strings.
 */
package com.cyrovia.app.data.appwrite

data class MatchMemberDocument(
    val match_id: String,
    val user_id: String,
    val role: String,
    val status: String
)
