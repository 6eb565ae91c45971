package com.cyrovia.app.data.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 对端用户信息
 */
@Serializable
data class ChatPeerDto(
    @SerialName("user_id")
    val userId: String? = null,
    val nickname: String? = null,
    val avatar: String? = null
)
