/*
 * Handles a tap carrying a user id by looking the person up in the current partner state at tap
 * time. For kind 0 it opens an invite when invites are enabled and otherwise sends a greeting. Any
 * other kind opens the more-actions view. An id with no matching person does nothing.
 */
package app.home.ui

import androidx.compose.runtime.State
import app.partner.PartnerUiState
import com.cyrovia.app.feature.partner.PartnerViewModel

class PartnerActionHandler(
    val viewModel: PartnerViewModel,
    val draftState: State<PartnerUiState>,
    val kind: Int,
) : (String) -> Unit {
    override fun invoke(userId: String) {
        when (kind) {
            0 -> {
                val person = draftState.value.people.firstOrNull { it.userId == userId }
                if (person != null) {
                    if (viewModel.inviteEnabled) viewModel.openInvite(person) else viewModel.greet(person)
                }
            }
            else -> {
                val person = draftState.value.people.firstOrNull { it.userId == userId }
                if (person != null) viewModel.openMore(person)
            }
        }
    }
}
