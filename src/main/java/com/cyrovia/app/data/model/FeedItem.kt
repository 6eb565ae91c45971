package com.cyrovia.app.data.model

/**
 * Flat "published feed post" shape.
 */
data class FeedItem(
    val id: String,
    val authorId: String,
    val authorName: String? = null,
    val authorAvatar: String? = null,
    val authorIsOfficial: Boolean = false,
    val contentText: String,
    val mediaIds: List<String>,
    val media: List<MediaDto> = emptyList(),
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
    /** 收藏：当前用户是否收藏了这条 feed */
    val isFavorited: Boolean = false,
    /** 收藏总数 */
    val favoriteCount: Int = 0,
    /** 评论：当前用户是否评论过这条 feed */
    val isCommented: Boolean = false,
    /** 帖子类型，默认 normal */
    val postType: String = "normal",
    /** 封面图 URL */
    val coverUrl: String? = null,
    /** 封面宽度 */
    val coverWidth: Int? = null,
    /** 封面高度 */
    val coverHeight: Int? = null,
    /** 阅读数 */
    val viewCount: Int = 0
)
