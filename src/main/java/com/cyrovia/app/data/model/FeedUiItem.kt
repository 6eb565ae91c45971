/*
 * Holds one feed post in display-ready form, combining post content, author details, counters and
 * flags specific to the current viewer, and is serializable with kotlinx.serialization.
 */
package com.cyrovia.app.data.model

import kotlinx.serialization.Serializable

/**
 * When decoding, properties with defaults may be absent from the input, while any property without
 * a default must be present.
 */
@Serializable
data class FeedUiItem(
    val id: String,
    val authorId: String,
    val authorName: String? = null,
    val authorAvatar: String? = null,
    val authorIsOfficial: Boolean = false,
    val contentText: String,
    val media: List<MediaDto>,
    val matchId: String?,
    val locationText: String?,
    val visibility: String,
    val status: String,
    val isPinned: Boolean,
    val likedByMe: Boolean = false,
    val likeCount: Int,
    val commentCount: Int,
    val shareCount: Int,
    val createdAt: Long,
    val isAuthorFollowed: Boolean = false,
    val initialComments: List<CommentUiItem> = emptyList(),
    val isFavorited: Boolean = false,
    val favoriteCount: Int = 0,
    val isCommented: Boolean = false,
    val postType: String = "normal",  // normal / diary
    val coverUrl: String? = null,
    val coverWidth: Int? = null,
    val coverHeight: Int? = null,
    val viewCount: Int = 0,
) {
    /**
     * Only the exact string diary matches, so any other postType value reads as a normal post.
     */
    val isDiary: Boolean get() = postType == "diary"
}
