/*
 * Compact serializable user reference: id is required, while nickname and avatarUrl decode as null
 * when missing.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.tm.shared.data.model.UserBrief")
data class UserBrief(
    val id: String,
    val nickname: String? = null,
    val avatarUrl: String? = null,
)
