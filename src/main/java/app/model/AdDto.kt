/*
 * Serializable ad record with required id, name, type and media URL, optional media, redirect,
 * text and placement details, and audience, priority and one-time scheduling settings.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent from input and then take those defaults.
 */
@Serializable
@SerialName("com.tm.shared.data.model.AdDto")
data class AdDto(
    val id: String,
    val name: String,
    val type: String,
    val mediaUrl: String,
    val mediaType: String? = null,
    val mediaFileName: String? = null,
    val redirectUrl: String? = null,
    val description: String? = null,
    val position: String? = null,
    val targetAudience: String = "all",
    val priority: Int = 0,
    /** "one_time" for an ad shown once, at scheduledAtMillis (for oneTimeWindowSeconds when above 0). */
    val scheduleMode: String? = null,
    val scheduledAtMillis: Long? = null,
    val oneTimeWindowSeconds: Long = 0,
    val startDate: String = "",
    val publishedAt: String = "",
)
