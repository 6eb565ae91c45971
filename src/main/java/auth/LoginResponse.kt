package auth

import app.model.User as User2
import kotlinx.serialization.Serializable

/**
 * 登录响应。
 */
@Serializable
data class LoginResponse(
    val user: User2,
    val sessionToken: String,
    val refreshToken: String? = null,
)
