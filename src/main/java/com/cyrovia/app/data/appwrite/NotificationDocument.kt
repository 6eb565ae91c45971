/*
 * Holds one notification record: id, recipient, title, body and the read and hidden flags are
 * required, while the other fields are nullable and may be absent.
 */
package com.cyrovia.app.data.appwrite

data class NotificationDocument(
    val notification_id: String,
    val user_id: String,
    val from_user_id: String?,
    val type: String?,
    val category: String?,
    val ref_type: String?,
    val ref_id: String?,
    val title: String,
    val body: String,
    val extra_data: String?,
    val is_read: Boolean,
    val dedupe_key: String?,
    val read_at: String?,
    val priority: Int?,
    val is_hidden: Boolean,
    val created_at: String?
)
