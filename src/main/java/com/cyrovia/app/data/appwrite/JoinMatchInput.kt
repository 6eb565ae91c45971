/*
 * Carries the match and user identifiers for joining, with an optional invite message id.
 */
package com.cyrovia.app.data.appwrite

data class JoinMatchInput(
    val match_id: String,
    val user_id: String,
    val invite_message_id: String? = null
)
