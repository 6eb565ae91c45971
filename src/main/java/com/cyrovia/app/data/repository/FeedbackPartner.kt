/*
 * Holds one co-player's profile, tags and play-again choices for feedback.
 */
package com.cyrovia.app.data.repository

data class FeedbackPartner(
    val userId: String,
    val nickname: String,
    val avatar: String?,
    val tags: Set<String>,
    val playAgain: Boolean,
    val mutualPlayAgain: Boolean,
    val mentionable: Boolean,
)
