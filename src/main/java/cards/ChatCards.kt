/*
 * Renders the chat thread's system cards from each message's JSON extras, and the match-invite
 * sheet of a direct chat. Each card parses extraData through extra(), which turns a missing or
 * malformed payload into an empty object, so every opt lookup falls back to its default instead of
 * throwing. UnderfilledVoteCard and CircleActivityCard map those fields into SystemCardContent2
 * and SystemCardContent and draw them inside CardBox. MatchInviteSheet copies a ChatInvite into
 * MatchInviteSheetState and wires its callbacks into MatchSheetRenderer.
 */
package cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import app.chat.ui2.ChatInvite
import app.chat.ui2.MatchInviteActions
import app.chat.ui2.MatchInviteCallbacks
import app.chat.ui2.MatchInviteSheetState
import app.chat.ui2.MatchSheetRenderer
import app.chat.ui2.SystemCardContent
import app.chat.ui2.SystemCardContent2
import app.format.LocalTmTypography
import app.chat.ui2.UiMessage
import app.theme.AppShapes
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import components.AppBottomSheet
import org.json.JSONObject

// The chat thread's system cards and the match-invite sheet.

private fun UiMessage.extra(): JSONObject = extraData?.let { runCatching { JSONObject(it) }.getOrNull() } ?: JSONObject()

/**
 * Centres a clipped, surface-coloured column across the full width; the vote, venue and activity
 * cards all draw inside it.
 */
@Composable
private fun CardBox(content: @Composable ColumnScope.() -> Unit) {
    Box(Modifier.fillMaxWidth().padding(vertical = AppSpacing.small), contentAlignment = Alignment.Center) {
        Column(
            Modifier.clip(AppShapes.image).background(LocalAppColors.current.surface).padding(AppSpacing.medium),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
        ) { content() }
    }
}

/** A centred grey line: a system message, a recall. */
@Composable
fun SystemNotice(text: String) {
    Box(Modifier.fillMaxWidth().padding(vertical = AppSpacing.extraSmall), contentAlignment = Alignment.Center) {
        Text(text, color = LocalAppColors.current.textTertiary, style = LocalAppTypography.current.caption)
    }
}

/**
 * The vote of an under-filled match (SystemCardContent2): the agreed count against the required
 * one and, while it is pending for a member who has not voted, "不开局" and "同意开局", handed to
 * [onVote] with the message as "reject" or "agree".
 */
@Composable
fun UnderfilledVoteCard(message: UiMessage, viewerId: String?, onVote: (Pair<UiMessage, String>) -> Unit) {
    val extra = message.extra()
    // Reads a JSON array of ids as strings; a missing key yields an empty list, so a card without
    // member_ids treats nobody as a member.
    fun ids(key: String) = extra.optJSONArray(key)?.let { a -> (0 until a.length()).map { a.optString(it) } } ?: emptyList()
    val members = ids("member_ids")
    val agreed = ids("agreed_user_ids")
    // A viewer has voted when listed as agreed or rejected; with a null viewerId this is false,
    // and the viewer is not a member either.
    val voted = viewerId != null && (viewerId in agreed || viewerId in ids("rejected_user_ids"))
    val status = extra.optString("status", "pending")
    // Order matters: any non-pending status reports the vote as ended even for a viewer who voted.
    // For example, status "pending" with the viewer in agreed_user_ids gives the
    // waiting-for-others text.
    val statusText = when {
        status != "pending" -> "投票已结束"
        voted -> "已表态，等待其他球友"
        else -> "等待你确认"
    }
    // Arguments are positional. The current count defaults to the member count, and the max count
    // to required_count when max_count is absent. The can-vote flag is true only for a member who
    // has not voted, and the two status flags separate "closed" from any other non-pending status.
    // The lambda packs the message and action into the Pair that onVote takes.
    val card = SystemCardContent2(
        LocalTmTypography.current, LocalAppColors.current, extra.optString("group_name").ifBlank { "球局群聊" },
        extra.optInt("current_count", members.size), extra.optInt("max_count", extra.optInt("required_count")),
        viewerId != null && viewerId in members && !voted, statusText, status == "closed", status != "pending" && status != "closed",
        agreed, extra.optInt("required_count"), extra.optString("deadline_at").ifBlank { null }, { m, action -> onVote(m to action) }, message,
    )
    CardBox { with(card) { invoke() } }
}

/** The prompt to confirm the match's venue; its button hands the match id to [onConfirmVenue]. */
@Composable
fun VenuePromptCard(message: UiMessage, viewerId: String?, onConfirmVenue: (String) -> Unit) {
    // optString returns an empty string for a missing match_id, and that hides the confirm button
    // below.
    val matchId = message.extra().optString("match_id")
    CardBox {
        Text(message.contentText.ifBlank { "请确认球局场地" }, color = LocalAppColors.current.textPrimary)
        if (matchId.isNotBlank()) TextButton({ onConfirmVenue(matchId) }) { Text("确认场地") }
    }
}

/**
 * A circle activity posted in the group (SystemCardContent): sign up or cancel; its creator and the
 * circle's admins also see who signed up.
 */
@Composable
fun CircleActivityCard(
    message: UiMessage,
    viewerId: String,
    circleUserStatus: String,
    isSignedUp: (String) -> Boolean,
    onSignup: (String) -> Unit,
    onCancel: (String) -> Unit,
    onManage: (String) -> Unit,
) {
    val extra = message.extra()
    val activityId = extra.optString("activity_id")
    // Image URLs are read the same way as the vote ids, so a missing array means no images.
    val images = extra.optJSONArray("image_urls")?.let { a -> (0 until a.length()).map { a.optString(it) } } ?: emptyList()
    // A missing max_participants or a value of 0 means no limit. The full flag passed below is
    // true only when max is positive and participant_count has reached it; for example, max 8 with
    // 8 signed up.
    val max = extra.optInt("max_participants", 0)
    // Circle admins and owners manage every activity, while other members manage only the ones
    // they created.
    val manager = circleUserStatus in setOf("admin", "owner") || extra.optString("creator_id") == viewerId
    CardBox {
        SystemCardContent(
            LocalTmTypography.current, LocalAppColors.current, images,
            extra.optString("title").ifBlank { message.contentText.ifBlank { "圈子活动" } },
            extra.optString("location").ifBlank { null }, extra.optString("city").ifBlank { null }, extra.optString("activity_time"),
            isSignedUp(activityId), activityId, onSignup, onCancel, max > 0 && extra.optInt("participant_count") >= max, manager, onManage,
        )
    }
}

/** The match-invite sheet of a direct chat: MatchSheetRenderer's invite content over [invite]. */
@Composable
fun MatchInviteSheet(invite: ChatInvite?, callbacks: MatchInviteCallbacks) {
    // Visibility follows invite, so setting it to null closes the sheet, and the early return
    // keeps the content from reading a null invite.
    AppBottomSheet(invite != null, callbacks.onClose, "邀请 TA 打球") {
        if (invite == null) return@AppBottomSheet
        // loadingMatches is fixed to false because the invite already carries its match list.
        val state = MatchInviteSheetState(
            inviteeName = invite.peerName,
            inviteeAvatar = invite.peerAvatarUrl,
            headline = invite.hint,
            loadingMatches = false,
            matches = invite.matches,
            selectedMatchId = invite.selectedMatchId,
            note = invite.note,
            sending = invite.isSending,
            error = invite.errorMessage,
        )
        // Both onSendInvite and onConfirmSend go to callbacks.onSend, and both dismiss actions go
        // to onClose, so the confirm step has no separate path. The trailing () invokes the
        // renderer's result at once.
        MatchSheetRenderer(
            0,
            state,
            MatchInviteActions(
                onDismiss = callbacks.onClose,
                onSelectMatch = callbacks.onSelectMatch,
                onNoteChange = callbacks.onNoteChange,
                onSendInvite = callbacks.onSend,
                onCreateMatch = callbacks.onBookCourt,
                onOpenVerification = callbacks.onViewInvites,
                onConfirmSend = callbacks.onSend,
                onDismissConfirm = callbacks.onClose,
            ),
        )()
    }
}
