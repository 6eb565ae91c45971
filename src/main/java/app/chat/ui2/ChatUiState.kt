package app.chat.ui2

import app.messages.cache.DmGate

/**
 * Every field lacks a default, so each construction or copy must supply all of them. Equality
 * compares every field, lists and maps included.
 */
data class ChatUiState(
  val isLoading: Boolean,
  val messages: List<ChatEvent>,
  val errorMessage: String?,
  val chatId: String?,
  val targetUserId: String?,
  val peerNickname: String?,
  val avatarMap: Map<String, String>,
  val matchId: String?,
  val matchDocumentId: String?,
  val matchMembers: List<String>,
  val circleId: String?,
  val circleUserStatus: String?,
  val circleName: String?,
  val circleMembers: List<String>,
  val circleAnnouncement: String?,
  val circleAnnouncementUpdatedAt: String?,
  val circleMemberLimit: Int,
  val circleActivities: List<String>,
  val isSavingCircleAnnouncement: Boolean,
  val isDirectChat: Boolean,
  val dmGate: DmGate?,
  val openErrorCode: String?,
  val openErrorMessage: String?,
  val blockedByMe: Boolean,
  val dmGateLoad: DmGateLoad,
  val incomingGreetingPending: Boolean,
  val confirmPrompt: ChatConfirmPrompt?,
  val invite: ChatInvite?,
)
