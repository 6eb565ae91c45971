package app.chat.ui2

import app.ui.components.MatchCardModel

/** Where a chat message stands on this device. */
enum class MessageStatus { SENDING, SENT, FAILED, MODERATION_REJECTED }

/** A message's content_type; unknown values read as [TEXT]. */
enum class MessageType(val value: String) {
    TEXT("text"),
    IMAGE("image"),
    VIDEO("video"),
    MATCH_INVITE("match_invite"),
    SYSTEM("system");

    companion object {
        fun fromValue(value: String?): MessageType = entries.firstOrNull { it.value == value } ?: TEXT
    }
}

/** Whether the DM gate of a direct chat is known yet. */
enum class DmGateLoad { NotApplicable, Loading, Loaded, Failed }

/** The match-invite sheet of a direct chat. */
data class ChatInvite(
    val peerName: String,
    val peerAvatarUrl: String?,
    val hint: String,
    val matches: List<MatchCardModel> = emptyList(),
    val selectedMatchId: String? = null,
    val note: String = "",
    val isSending: Boolean = false,
    val errorMessage: String? = null,
    val showConfirm: Boolean = false,
)

/** The chat entry points that analytics reports by name; any other source is "other". */
object ChatSources {
    val allowed: Set<String> = setOf("partner_list", "profile", "feed", "match_detail", "chat_list", "notification", "circle")
}

/** Sends a chat's messages and match invites, and lists the matches the user can invite to; ChatUseCase answers it. */
interface InviteSender {
    suspend fun sendMessage(pending: PendingMessage, isInviteGuidance: Boolean?, gateSource: String): InviteOutcome

    suspend fun loadMyMatches(): Result<List<MatchCardModel>>
}

/** How a send through the use case ended: [SentNotice], [ConfirmRequired] or [SendFailed]. */
sealed interface InviteOutcome
