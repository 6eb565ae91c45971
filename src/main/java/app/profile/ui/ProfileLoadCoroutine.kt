/*
 * Thin suspend wrappers around ProfileViewModel fetches. profileLoadCoroutine runs the full load:
 * it fetches the profile first, reads the user id from state, then loads the dependent data for
 * that id.
 */
package app.profile.ui

import com.cyrovia.app.feature.profile.ProfileViewModel
import kotlinx.coroutines.flow.update

internal suspend fun profileLoadCoroutine(viewModel: ProfileViewModel) {
    viewModel._uiState.update { it.copy(isLoading = true, errorMessage = null) }
    // The user id below is read after this call returns, so it reflects whatever the call wrote to
    // state and may be null.
    viewModel.fetchProfile(silent = false)
    val userId = viewModel._uiState.value.user?.user_id
    viewModel.fetchDashboardStats(userId = userId)
    viewModel.fetchPendingCircleJoinRequestCount(userId = userId)
    viewModel.fetchSelfProfile(userId = userId)
    viewModel.fetchGrowth(silent = true)
    // isLoading stays true until every fetch above has returned.
    viewModel._uiState.update { it.copy(isLoading = false) }
}

/**
 * Silent reload of the profile alone; the loading flag is not touched.
 */
internal suspend fun profileRefreshCoroutine(viewModel: ProfileViewModel) {
    viewModel.fetchProfile(silent = true)
}

internal suspend fun dashboardStatsCoroutine(viewModel: ProfileViewModel, userId: String?) {
    viewModel.fetchDashboardStats(userId = userId)
}

internal suspend fun pendingJoinRequestCountCoroutine(viewModel: ProfileViewModel, userId: String?) {
    viewModel.fetchPendingCircleJoinRequestCount(userId = userId)
}

internal suspend fun selfProfileCoroutine(viewModel: ProfileViewModel, userId: String?) {
    viewModel.fetchSelfProfile(userId = userId)
}
