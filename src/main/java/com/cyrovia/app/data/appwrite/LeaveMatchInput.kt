/*
 * Holds the match and user identifiers needed to leave a match.
 */
package com.cyrovia.app.data.appwrite

data class LeaveMatchInput(
    val match_id: String,
    val user_id: String
)
