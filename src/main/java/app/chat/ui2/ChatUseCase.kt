/*
 * Sends chat messages, loads the user's active matches as cards, and opens a direct chat before
 * sending into it. Repository failures become SendFailed, with a flag set when verification is
 * required. startChat first checks the chat's gate, then sends a PendingMessage through
 * sendMessage. That step records chat_send and, for a locked gate, dm_greet, and returns either
 * SentNotice or ConfirmRequired.
 */
package app.chat.ui2

import android.util.Log
import analytics.Analytics
import api.response.ApiException
import app.partner.MatchSummaryMapper
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.data.repository.ChatRepository2
import com.cyrovia.app.data.repository.ConfirmRequired as RepoConfirmRequired
import com.cyrovia.app.data.repository.RepositoryMarkerFour
import com.cyrovia.app.data.repository.SentOutcome
import com.cyrovia.app.model.MyMatchListType

/**
 * 聊天业务用例：发送消息、加载我的球约、打开私信会话。
 * 返回 [SentNotice] / [ConfirmRequired] payload 或 [SendFailed] 失败。
 */
class ChatUseCase(
    private val directMessageRepository: ChatRepository2,
    private val matchRepository: RepositoryMarkerFour,
) : InviteSender {

    /** 请求失败 → [SendFailed]。 */
    private fun Throwable.toFailure(): SendFailed {
        // Only ApiException carries a server result. Other errors get the generic message, and the
        // verification flag is false.
        val result = (this as? ApiException)?.result
        return SendFailed(
            result?.userMessage() ?: "网络不太稳定，请稍后再试",
            result?.errorCode == "DM_VERIFY_REQUIRED",
        )
    }

    /** 发送一条消息，成功后上报埋点（未同意隐私协议时丢弃埋点）。 */
    override suspend fun sendMessage(
        pending: PendingMessage,
        isInviteGuidance: Boolean?,
        gateSource: String,
    ): InviteOutcome {
        // A failed call returns early as SendFailed, so no analytics are recorded.
        val outcome = directMessageRepository.sendMessage(
            chatId = pending.chatId,
            contentType = pending.contentType,
            content = pending.content,
            talkMatchId = pending.matchId,
            isInviteGuidance = isInviteGuidance,
        ).getOrElse { return it.toFailure() }
        return when (outcome) {
            is SentOutcome -> {
                // Only the "match_invite" content type counts as an invite. This drives both the
                // dm_greet kind and SentNotice.
                val isInvite = pending.contentType == "match_invite"
                val chatSendParams = mapOf("chat_type" to "direct")
                // Privacy consent is checked separately for each event, and events before consent
                // are only logged at verbose level.
                if (!AppLogger.privacyAgreed) {
                    Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: chat_send")
                } else {
                    Analytics.track("chat_send", chatSendParams)
                }
                val greetingGate = pending.gate
                // dm_greet is recorded only when the message passed through a gate that is still
                // locked. Messages without a gate skip it.
                if (greetingGate != null && !greetingGate.unlocked) {
                    val kind = if (isInvite) "invite_card" else "text"
                    val greetParams = mapOf(
                        "source" to gateSource,
                        "kind" to kind,
                    )
                    if (!AppLogger.privacyAgreed) {
                        Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: dm_greet")
                    } else {
                        Analytics.track("dm_greet", greetParams)
                    }
                }
                // The repository's pendingReview flag is passed through unchanged.
                SentNotice(pending.chatId, isInvite, outcome.pendingReview)
            }
            is RepoConfirmRequired -> ConfirmRequired(pending, outcome.message)
        }
    }

    /** 加载我的全部球约，并转换为卡片数据。 */
    override suspend fun loadMyMatches() =
        matchRepository.loadMatchPage(MyMatchListType.ALL).map { page ->
            MatchSummaryMapper.activeMatches(page.items)
                .map { MatchSummaryMapper.toCardModel(it) }
        }

    /** 打开私信会话，校验发送权限后发送消息。 */
    suspend fun startChat(
        userId: String,
        contentType: String,
        text: String,
        eventId: String?,
        source: String,
    ): InviteOutcome {
        // A failure to open the chat is returned as SendFailed before any gate check.
        val chat = directMessageRepository.openDirectChat(userId)
            .getOrElse { return it.toFailure() }
        val gate = chat.gate
        // A gate that blocks sending uses its own message when present. The verification flag
        // comes from the gate code, not from an ApiException.
        if (gate != null && !gate.canSend) {
            return SendFailed(
                gate.message ?: "现在还不能给 TA 发消息",
                gate.code == "DM_VERIFY_REQUIRED",
            )
        }
        // This content-type check runs only once sending is allowed, and its failure never asks
        // for verification.
        if (gate != null && !gate.isContentTypeAllowed(contentType)) {
            return SendFailed("对方回复前只能发文字或约球邀请", false)
        }
        // The gate travels with the message so sendMessage can decide whether to record dm_greet.
        val pending = PendingMessage(chat.chatId, contentType, text, eventId, gate)
        return sendMessage(pending, isInviteGuidance = null, gateSource = source)
    }
}
