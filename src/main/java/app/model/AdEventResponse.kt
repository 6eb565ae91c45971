package app.model

import kotlinx.serialization.Serializable

/** シンプルな成功/失敗レスポンス */
@Serializable
data class AdEventResponse(
    val success: Boolean,
    val error: String? = null,
)
