package com.cyrovia.app.data.appwrite

// Data class for post documents
data class PostDocument(
    val post_id: String,
    val user_id: String,
    val content: String,
    val images: List<String>,
    val videos: List<String>,
    val created_at: Long
)
