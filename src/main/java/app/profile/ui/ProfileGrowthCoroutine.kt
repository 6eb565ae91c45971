/*
 * Background coroutines for the profile screen. One refreshes growth data silently. The other
 * follows the auth repository's user flow and mirrors each emitted profile into UI state.
 */
package app.profile.ui

import com.cyrovia.app.data.repository.AppwriteAuthRepository
import com.cyrovia.app.feature.profile.ProfileViewModel
import kotlinx.coroutines.flow.update

internal suspend fun profileGrowthCoroutine(viewModel: ProfileViewModel) {
    // silent is true, so this refresh should not drive the screen's loading indicator.
    viewModel.fetchGrowth(silent = true)
}

internal suspend fun accountStateCoroutine(viewModel: ProfileViewModel) {
    (viewModel.accountRepository as AppwriteAuthRepository).userStateFlow.collect { profile ->
        val currentUserId = viewModel._uiState.value.user?.user_id
        val nextUserId = profile?.user_id
        // Each emission clears all loading flags; the error is cleared only when the new profile
        // has a non-blank email.
        viewModel._uiState.update {
            it.copy(
                user = profile,
                isLoading = false,
                isCurrentUserLoading = false,
                isRefreshing = false,
                errorMessage = if (!profile?.email.isNullOrBlank()) null else it.errorMessage,
            )
        }
        // The dependent data is refetched only when the user id changes. For example, null to u1
        // triggers four fetches, while re-emitting u1 only updates state.
        if (nextUserId != currentUserId) {
            viewModel.fetchSelfProfile(userId = nextUserId)
            viewModel.fetchDashboardStats(userId = nextUserId)
            viewModel.fetchPendingCircleJoinRequestCount(userId = nextUserId)
            viewModel.fetchProfile(silent = true)
        }
    }
}
