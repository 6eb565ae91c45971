/*
 * Serializable media record with required id, type, URL and status, plus optional cover, preview,
 * thumbnail, avatar and original URLs, each null when absent.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.tm.shared.data.model.MediaFile")
data class MediaFile(

    val id: String,
    val type: String,
    val url: String,
    val status: String,
    val coverUrl: String? = null,
    val previewUrl: String? = null,
    val thumbUrl: String? = null,
    val avatarUrl: String? = null,
    val originalUrl: String? = null
)
