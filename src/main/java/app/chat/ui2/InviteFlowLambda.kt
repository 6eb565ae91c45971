/*
 * Suspending action whose variant picks one chat setup step: refreshing the block list when its
 * cache is empty, loading invitable matches into the open invite sheet, or otherwise ensuring a
 * chat id.
 */
package app.chat.ui2

import com.cyrovia.app.feature.messages.ChatViewModel
import kotlinx.coroutines.flow.update

class InviteFlowLambda(
    private val variant: Int,
    private val viewModel: ChatViewModel,
) {

    suspend operator fun invoke() {
        when (variant) {
            0 -> {
                // Only fetch the block list when nothing has been loaded yet
                if (viewModel.userBlockRepository.cache.blockedUserIds.value.isEmpty()) {
                    viewModel.userBlockRepository.refreshBlockedUsers()
                }
            }
            1 -> {
                val result = viewModel.inviteSender.loadInvitableMatches()
                // On success the sheet stops loading and takes the matches; an existing selection
                // is kept, otherwise the first match's id is chosen, or null when the list is
                // empty.
                result.onSuccess { matches ->
                    viewModel._uiState.update { state ->
                        val sheet = state.inviteSheet
                        // If the sheet was closed before the load finished, the state is returned
                        // unchanged and the result is dropped.
                        if (sheet != null) {
                            state.copy(
                                inviteSheet = sheet.copy(
                                    loadingMatches = false,
                                    matches = matches,
                                    selectedMatchId = sheet.selectedMatchId ?: matches.firstOrNull()?.id,
                                ),
                            )
                        } else {
                            state
                        }
                    }
                }
                // On failure only the loading flag is cleared, so the sheet keeps its earlier
                // matches and selection.
                result.onFailure {
                    viewModel._uiState.update { state ->
                        val sheet = state.inviteSheet
                        if (sheet != null) {
                            state.copy(inviteSheet = sheet.copy(loadingMatches = false))
                        } else {
                            state
                        }
                    }
                }
            }
            else -> viewModel.ensureChatId()
        }
    }
}
