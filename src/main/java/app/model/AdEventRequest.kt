/*
 * Serializable ad event request; the primary constructor defaults platform to "unknown", while the
 * two-argument constructor sets "android".
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable
data class AdEventRequest(
    val adId: String,
    val eventType: String,
    val platform: String = "unknown",
    val userId: String? = null,
) {
    /** アプリ側で生成する場合はプラットフォームを "android" とする */
    constructor(adId: String, eventType: String) : this(adId, eventType, "android", null)
}
