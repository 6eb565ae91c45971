package auth

import kotlinx.serialization.Serializable

/**
 * 刷新 token 响应。
 */
@Serializable
data class RefreshResponse(
    val sessionToken: String,
    val refreshToken: String? = null,
)
