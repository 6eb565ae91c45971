/*
 * Describes one match member decoded with kotlinx.serialization; every property has a default, so
 * a record missing any key still deserializes.
 */
package com.cyrovia.app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MatchMember(
    @SerialName("user_id") val userId: String? = null,
    val nickname: String? = null,
    val phone: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    val status: String? = null,
    @SerialName("is_creator") val isCreator: Boolean = false,
    @SerialName("checkin_status") val checkinStatus: String? = null,
    @SerialName("checkin_time") val checkinTime: Long? = null,
    @SerialName("reconfirm_status") val reconfirmStatus: String? = null
)
