/*
 * Immutable state of the match invite sheet; a new sheet starts loading with no matches or
 * selection, and InviteFlowLambda fills these by copy once loading ends.
 */
package app.chat.ui2

import app.ui.components.MatchCardModel

data class MatchInviteSheetState(
    val inviteeName: String,
    val inviteeAvatar: String?,
    val headline: String = "对方回复前你只能发一条，挑一场最合适的",
    val loadingMatches: Boolean = true,
    val matches: List<MatchCardModel> = emptyList(),
    val selectedMatchId: String? = null,
    val note: String = "",
    val sending: Boolean = false,
    val error: String? = null,
    val offerVerification: Boolean = false,
    val confirmMessage: String? = null,
    val allowGreeting: Boolean = true,
)
