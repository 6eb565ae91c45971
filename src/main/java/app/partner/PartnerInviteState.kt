/*
 * Holds the state for inviting one person: match choices and selection, the note, send progress,
 * error and confirmation prompt.
 */
package app.partner

import app.ui.components.MatchCardModel
import com.cyrovia.app.data.remote.model.PlayIntentPerson

data class PartnerInviteState(
    val person: PlayIntentPerson,
    val loadingMatches: Boolean,
    val matches: List<MatchCardModel>,
    val selectedMatchId: String?,
    val note: String,
    val sending: Boolean,
    val error: String?,
    val offerVerification: Boolean,
    val confirmMessage: String?,
)
