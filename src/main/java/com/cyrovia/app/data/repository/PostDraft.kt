package com.cyrovia.app.data.repository

import com.google.gson.annotations.SerializedName

/** A new post's fields, as FeedRepository.createPost writes them to the posts collection. */
data class PostDraft(
    @SerializedName("user_id") val userId: String,
    @SerializedName("content_text") val contentText: String,
    @SerializedName("media_ids") val mediaIds: List<String> = emptyList(),
    val visibility: String = "public",
    @SerializedName("location_text") val locationText: String? = null,
    @SerializedName("match_id") val matchId: String? = null,
    val status: String = "active",
)
