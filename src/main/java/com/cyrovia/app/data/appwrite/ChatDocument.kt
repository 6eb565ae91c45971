/*
 * Chat record whose field names mirror stored attributes, including `$id`; optional fields default
 * to null.
 */
package com.cyrovia.app.data.appwrite

data class ChatDocument(
    val `$id`: String,
    val type: String,
    val member_ids: List<String>,
    val match_id: String? = null,
    val last_message: String? = null,
    val last_message_at: String? = null,
    val created_at: String? = null,
)
