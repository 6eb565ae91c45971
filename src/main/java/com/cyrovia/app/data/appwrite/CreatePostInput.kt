/*
 * Carries a post's author id, text, and image and video lists, with no defaults.
 */
package com.cyrovia.app.data.appwrite

data class CreatePostInput(
    val user_id: String,
    val content: String,
    val images: List<String>,
    val videos: List<String>
)
