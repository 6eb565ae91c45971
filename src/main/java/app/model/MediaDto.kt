package app.model

import kotlinx.serialization.Serializable

// ===== Media
@Serializable
data class MediaDto(
    val id: String,
    val type: String,
    val originalUrl: String? = null,
    val coverUrl: String? = null,
    val previewUrl: String? = null,
    val thumbUrl: String? = null,
    val avatarUrl: String? = null,
    val status: String? = null,
)
