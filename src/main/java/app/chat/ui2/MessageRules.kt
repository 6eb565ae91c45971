/*
 * Turns DM gate data and chat messages into what the chat screen shows. It decides whether the
 * gate applies and is visible, and builds the composer state: its notice, action, media and invite
 * switches and length limit. It also interleaves sorted messages with time dividers and sender
 * labels, and lists the actions a message offers. The functions keep no state of their own: they
 * read the system clock and default time zone and share only the constants and the formatter.
 */
package app.chat.ui2

import app.chat.MessageAction
import app.messages.cache.DmGate
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

object MessageRules {
    val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    // Messages closer together than this share one time divider.
    private const val TIME_DIVIDER_MS = 300_000L

    // Own messages can be recalled for everyone within this window.
    private const val RECALL_TIME_LIMIT_MS = 600_000L

    /**
     * True only when all three conditions hold; a NotApplicable load disables the gate whatever
     * the two flags say.
     */
    fun isGateActive(useDmGate: Boolean, gateLoad: DmGateLoad, isEnabled: Boolean): Boolean {
        return useDmGate && gateLoad != DmGateLoad.NotApplicable && isEnabled
    }

    fun isGateVisible(
        isDm: Boolean,
        gateLoad: DmGateLoad,
        gate: DmGate?,
        isBlocked: Boolean,
    ): Boolean {
        if (!isDm) return false
        return when (gateLoad) {
            DmGateLoad.NotApplicable -> false
            // While the gate is loading or after the load fails, the gate is shown.
            DmGateLoad.Loading, DmGateLoad.Failed -> true
            // Once loaded, the gate shows only for a blocked peer or a gate that is present and
            // still locked; a null gate with no block hides it.
            DmGateLoad.Loaded -> isBlocked || (gate != null && !gate.unlocked)
        }
    }

    fun buildDmState(
        isDm: Boolean,
        gate: DmGate?,
        gateErrorCode: String?,
        gateErrorMessage: String?,
        isPeerBlocked: Boolean,
    ): ChatComposerState {
        // Non-DM chats get the default composer state.
        if (!isDm) return ChatComposerState()
        // An error message takes priority over any gate data, and media stays disabled.
        if (gateErrorMessage != null) {
            val action = when (gateErrorCode) {
                "DM_BLOCKED_BY_YOU" -> PendingActionParams.Unblock
                "DM_VERIFY_REQUIRED" -> PendingActionParams.Verify
                else -> null
            }
            // A null code is a generic failure and offers Retry; the two known codes map to
            // Unblock or Verify, and any other code offers no action.
            val failureAction = when (gateErrorCode) {
                null -> PendingActionParams.Retry
                else -> action
            }
            return ChatComposerState(
                notice = ChatNotice(
                    text = gateErrorMessage,
                    action = failureAction,
                    allowRawText = true,
                ),
                allowMedia = false,
            )
        }
        // Without a gate, a blocked peer gets an unblock notice with raw text off; otherwise only
        // invites are enabled beyond the defaults.
        if (gate == null) {
            return if (isPeerBlocked) {
                ChatComposerState(
                    notice = ChatNotice("你已将对方拉黑", PendingActionParams.Unblock, allowRawText = false),
                )
            } else {
                ChatComposerState(allowInvite = true)
            }
        }
        if (!gate.canSend) {
            val baseText = gate.message ?: "现在还不能给 TA 发消息"
            // The suffix is built only for this code and only when suspendedUntil parses as an
            // ISO-8601 instant. That instant's local date in the system zone supplies the month
            // and day. A missing or unparseable value gives null, which listOfNotNull drops.
            val suspendSuffix = if (gate.code == "DM_GREETING_SUSPENDED") {
                val raw = gate.suspendedUntil
                if (raw == null) {
                    null
                } else {
                    val zone = ZoneId.systemDefault()
                    val parsed = runCatching { Instant.parse(raw) }.getOrNull()
                    parsed?.atZone(zone)?.toLocalDate()?.let { date ->
                        "（${date.monthValue} 月 ${date.dayOfMonth} 日恢复）"
                    }
                }
            } else {
                null
            }
            val fullText = listOfNotNull(baseText, suspendSuffix).joinToString("")
            val action = when (gate.code) {
                "DM_BLOCKED_BY_YOU" -> PendingActionParams.Unblock
                "DM_VERIFY_REQUIRED" -> PendingActionParams.Verify
                else -> null
            }
            return ChatComposerState(
                notice = ChatNotice(text = fullText, action = action, allowRawText = true),
                allowMedia = false,
            )
        }
        // An unlocked gate gives an open composer with invites.
        if (gate.unlocked) {
            return ChatComposerState(allowInvite = true)
        }
        // The quota clause is appended only when quotaRemaining is non-null; a value of 3 puts 3
        // into the clause.
        val remaining = gate.quotaRemaining.takeIf { it != null }?.let { value ->
            "，今天还能向 $value 位新球友打招呼"
        }
        // The length limit comes from the gate, and media and invites follow its allowed content
        // types.
        return ChatComposerState(
            notice = ChatNotice(
                text = "对方回复前你只能发一条消息" + (remaining ?: ""),
                action = null,
                allowRawText = false,
            ),
            maxLength = gate.maxTextLength,
            allowMedia = gate.isContentTypeAllowed("image"),
            allowInvite = gate.isContentTypeAllowed("match_invite"),
        )
    }

    fun buildMessageItems(
        selfId: String?,
        messages: List<UiMessage>,
        showPeerQuickActions: Boolean,
    ): List<ListItem> {
        // The clock and zone are read once, so every label in one pass is measured against the
        // same day.
        val now = System.currentTimeMillis()
        val zone = ZoneId.systemDefault()
        if (messages.isEmpty()) return emptyList()
        // Input order is ignored; sortedBy is stable, so equal timestamps keep their input order.
        val sorted = messages.sortedBy { it.createdAt }
        val result = mutableListOf<ListItem>()
        sorted.forEachIndexed { index, message ->
            val previous = sorted.getOrNull(index - 1)
            val delta = previous?.let { message.createdAt - it.createdAt }
            // With messages at 1000, 201000 and 521000 ms, dividers go before the first (no
            // previous) and the third (gap 320000), not the second (gap 200000).
            val showTime = delta == null || delta >= TIME_DIVIDER_MS
            // A createdAt of zero or less never gets a divider, yet still counts in the next
            // message's gap.
            if (showTime && message.createdAt > 0) {
                result.add(TimeDivider(message.createdAt, timeLabel(message.createdAt, now, zone)))
            }
            // With a null selfId, every message with a non-blank sender counts as foreign.
            val isForeignActiveMessage = !message.senderId.isNullOrBlank()
                && message.senderId != selfId
                && message.contentType != MessageType.SYSTEM
            // In a run by one peer, the label shows only on its first message and again after each
            // divider.
            result.add(
                MessageRow(
                    message = message,
                    showSender = showPeerQuickActions
                        && isForeignActiveMessage
                        && (showTime || previous?.senderId != message.senderId),
                ),
            )
        }
        return result
    }

    fun buildMessageActions(message: UiMessage, selfId: String?): List<MessageAction> {
        val now = System.currentTimeMillis()
        // Only server-acknowledged, sent, unrecalled, non-system messages not deleted for all get
        // actions; otherwise the list is empty.
        val canInteract = message.serverId != null
            && message.localStatus == MessageStatus.SENT
            && !message.isRecalled
            && message.status != "deleted_all"
            && message.contentType != MessageType.SYSTEM
        if (!canInteract) return emptyList()

        val isSelf = selfId != null && message.senderId == selfId
        // A parseable ISO time wins; otherwise a positive createdAt is used; otherwise the time is
        // null.
        val createdMs = (message.createdAtIso?.let { raw ->
            runCatching { Instant.parse(raw).toEpochMilli() }.getOrNull()
        } ?: message.createdAt.takeIf { it > 0 })
        // Without a known send time the recall is still offered.
        val canRecall = isSelf && (createdMs == null || now - createdMs <= RECALL_TIME_LIMIT_MS)

        // An own text message sent 300000 ms ago is within 600000 and yields COPY, DELETE_FOR_ALL
        // and DELETE_FOR_ME in that order.
        return buildList {
            if (message.contentType == MessageType.TEXT && !message.contentText.isNullOrBlank()) {
                add(MessageAction.COPY)
            }
            if (message.contentType == MessageType.IMAGE || message.contentType == MessageType.VIDEO) {
                add(MessageAction.SHARE)
            }
            if (isSelf && canRecall) add(MessageAction.DELETE_FOR_ALL)
            add(MessageAction.DELETE_FOR_ME)
            if (!isSelf) add(MessageAction.REPORT)
        }
    }

    private fun timeLabel(createdAt: Long, now: Long, zone: ZoneId): String {
        val instant = Instant.ofEpochMilli(createdAt)
        // Counts calendar days in the zone, not 24-hour spans: a message at 23:50 seen at 00:10
        // the next day gives ageDays 1.
        val ageDays = ChronoUnit.DAYS.between(
            instant.atZone(zone).toLocalDate(),
            Instant.ofEpochMilli(now).atZone(zone).toLocalDate(),
        )
        val time = instant.atZone(zone).format(timeFormatter)
        return when {
            // Today and future timestamps (zero or fewer days) show only the time.
            ageDays <= 0L -> time
            ageDays == 1L -> "昨天 $time"
            // Older messages in the current year show month and day; earlier years also show the
            // year.
            instant.atZone(zone).year == java.time.Instant.ofEpochMilli(now).atZone(zone).year -> {
                val local = instant.atZone(zone)
                "${local.monthValue} 月 ${local.dayOfMonth} 日 $time"
            }
            else -> {
                val local = instant.atZone(zone)
                "${local.year} 年 ${local.monthValue} 月 ${local.dayOfMonth} 日 $time"
            }
        }
    }
}
