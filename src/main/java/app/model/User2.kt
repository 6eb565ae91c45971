/*
 * Serializable user record in which only id must be present when decoding; createdAt falls back to
 * 0.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.tm.shared.data.model.User")
data class User(
    val id: String,
    val phone: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val bio: String? = null,
    val level: String? = null,
    val createdAt: Long = 0,
)
