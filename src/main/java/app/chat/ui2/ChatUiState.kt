package app.chat.ui2

import app.messages.cache.DmGate
import com.cyrovia.app.data.repository.CircleActivity
import com.cyrovia.app.model.MatchMember

/**
 * The state of one open chat; a new chat starts empty. Equality compares every field, lists and
 * maps included.
 */
data class ChatUiState(
  val isLoading: Boolean = false,
  val messages: List<UiMessage> = emptyList(),
  val errorMessage: String? = null,
  val chatId: String? = null,
  val targetUserId: String? = null,
  val peerNickname: String? = null,
  val avatarMap: Map<String, String> = emptyMap(),
  val matchId: String? = null,
  val matchDocumentId: String? = null,
  val matchMembers: List<MatchMember> = emptyList(),
  val circleId: String? = null,
  val circleUserStatus: String? = null,
  val circleName: String? = null,
  val circleMembers: List<ChatMemberUi> = emptyList(),
  val circleAnnouncement: String? = null,
  val circleAnnouncementUpdatedAt: String? = null,
  val circleMemberLimit: Int = 200,
  val circleActivities: List<CircleActivity> = emptyList(),
  val isSavingCircleAnnouncement: Boolean = false,
  val isDirectChat: Boolean = false,
  val dmGate: DmGate? = null,
  val openErrorCode: String? = null,
  val openErrorMessage: String? = null,
  val blockedByMe: Boolean = false,
  val dmGateLoad: DmGateLoad = DmGateLoad.NotApplicable,
  val incomingGreetingPending: Boolean = false,
  val confirmPrompt: ChatConfirmPrompt? = null,
  val invite: ChatInvite? = null,
  val isMuted: Boolean = false,
) {
  /** The DM gate lets a message out (no gate known yet: yes). */
  val canDirectMessage: Boolean get() = dmGate?.canSend ?: true

  /** An unlocked gate means the two follow each other (or have talked). */
  val mutualFollow: Boolean get() = dmGate?.unlocked ?: true

  /** Why the chat could not be opened for sending, if it could not. */
  val sendError: String? get() = openErrorMessage

  /** The peer takes direct messages unless opening the chat was refused. */
  val peerAllowsDm: Boolean get() = openErrorCode == null

  val groupName: String? get() = circleName
}
