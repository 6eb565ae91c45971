/*
 * Holds one activity of a circle as plain values; nullable fields are optional and imageUrls may
 * be empty.
 */
package com.cyrovia.app.data.repository

/**
 * 圈子活动数据类
 */
data class CircleActivity(
    val id: String,
    val circleId: String,
    val creatorId: String,
    val title: String,
    val description: String?,
    val activityTime: String?,
    val location: String?,
    val maxParticipants: Int?,
    val participantCount: Int,
    val status: String,
    val creatorName: String?,
    val creatorAvatar: String?,
    val createdAt: String?,
    val imageUrls: List<String>,
) {
    /**
     * Fills creatorId and title with empty strings, status with "open" and imageUrls with an empty
     * list, and sets every nullable field to null.
     */
    constructor(id: String, circleId: String, participantCount: Int) : this(
        id, circleId, "", "", null, null, null, null, participantCount, "open", null, null, null, emptyList()
    )
}
