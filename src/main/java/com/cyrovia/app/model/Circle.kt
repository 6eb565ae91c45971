/*
 * Holds one circle record decoded from JSON, mapping "$"-prefixed and snake_case keys onto Kotlin
 * properties. Missing optional keys take the declared defaults, and the two transient fields are
 * filled in outside serialization.
 */
package com.cyrovia.app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Decoding fails if id, createdAt, name or creatorId is missing, since these have no default. The
 * Transient fields are skipped both ways, so they are null right after decoding until set with
 * copy.
 */
@Serializable
data class Circle(
    @SerialName("\$id")          val id: String,
    @SerialName("\$createdAt")   val createdAt: String,
    val name: String,
    val description: String? = null,
    @SerialName("creator_id")    val creatorId: String,
    val type: String = "normal",
    @SerialName("avatar_file_id") val avatarFileId: String? = null,
    @SerialName("member_count")  val memberCount: Int = 0,
    @SerialName("max_members")   val maxMembers: Int = 200,
    @SerialName("is_public")     val isPublic: Boolean = true,
    @SerialName("join_policy")   val joinPolicy: String = "approval",
    val city: String? = null,
    @SerialName("chat_announcement") val chatAnnouncement: String? = null,
    @SerialName("chat_announcement_updated_by") val chatAnnouncementUpdatedBy: String? = null,
    @SerialName("chat_announcement_updated_at") val chatAnnouncementUpdatedAt: String? = null,
    @SerialName("creator_is_official") val creatorIsOfficial: Boolean = false,
    @SerialName("invite_code") val inviteCode: String? = null,
    /** The signed-in user's relation to the circle, when read with CircleRepository.getCircle(circleId, userId). */
    @Transient val currentUserStatus: String? = null,
    @Transient val currentUserRole: String? = null,
)
