/*
 * Carries the outcome of creating a post: an optional id, whether review is pending, and an
 * optional message.
 */
package com.cyrovia.app.data.repository

data class PostCreateResult(
    val postId: String?,
    val pendingReview: Boolean,
    val message: String?
)
