package com.cyrovia.app.data.repository

import app.chat.ui2.ChatMemberUi
import com.cyrovia.app.data.appwrite.UserDocument

/** What a circle's group chat shows above the messages. */
data class CircleChatMeta(
    val name: String,
    val members: List<ChatMemberUi>,
    val announcement: String?,
    val activities: List<CircleActivity>,
)

/** The circle's name, announcement and activities, and its members with their roles (the creator is owner). */
suspend fun CircleRepository.getCircleChatMeta(circleId: String): CircleChatMeta {
    val circle = getCircle(circleId)
    val roles = circleMemberRoles(circleId)
    val members = getMembers(circleId).filterIsInstance<UserDocument>().map { user ->
        val isCreator = user.user_id == circle.creatorId
        ChatMemberUi(user.user_id, user.nickname, user.avatar, if (isCreator) "owner" else roles[user.user_id] ?: "member", isCreator)
    }
    return CircleChatMeta(circle.name, members, circle.chatAnnouncement, listActivities(circleId))
}

/** Joins the circle's group chat (circle-ensure-chat), returning the chat id. */
suspend fun CircleRepository.joinCircleChat(circleId: String): String = CircleActionContinuation(this, circleId).ensureChat()

suspend fun CircleRepository.updateAnnouncement(circleId: String, announcement: String) {
    updateCircle(circleId, chatAnnouncement = announcement)
}
