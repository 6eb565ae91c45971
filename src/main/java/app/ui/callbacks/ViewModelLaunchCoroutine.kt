/*
 * Runs one initial load for one of four view models, chosen by caseIndex. The viewModel argument
 * is cast to the type its case expects, so the index and the view model type must match or the
 * cast throws ClassCastException. Each case sets a loading flag and calls a repository that
 * returns a Result. On success it stores the data, and on failure it stores an error message in
 * that view model's state flow.
 */
package app.ui.callbacks

import androidx.lifecycle.ViewModel
import app.error.ErrorMessages
import com.cyrovia.app.feature.notifications.NotificationsViewModel
import com.cyrovia.app.feature.profile.PersonalSettingsViewModel
import com.cyrovia.app.feature.profile.PersonalVerificationViewModel
import com.cyrovia.app.feature.profile.UserProfileViewModel
import kotlinx.coroutines.flow.update

class ViewModelLaunchCoroutine(
	private val caseIndex: Int,
	private val viewModel: ViewModel
) {
	suspend operator fun invoke() {
		when (caseIndex) {
			0 -> {
				val vm = viewModel as NotificationsViewModel
				// Paging state is reset before the user lookup, so a missing user still leaves a
				// cleared list state, with loading turned off below.
				vm._uiState.update { it.copy(isLoading = true, errorMessage = null, endReached = false) }
				vm.nextCursor = null
				vm.endReached = false

				val uid = vm.resolveUserId()
				if (uid == null) {
					vm._uiState.update { it.copy(isLoading = false, errorMessage = "未登录，无法获取通知") }
				} else {
					vm.loadNotifications(uid, reset = true)
				}
			}
			1 -> {
				val vm = viewModel as PersonalSettingsViewModel
				vm._uiState.update { it.copy(isLocationRegionsLoading = true, errorMessage = null) }
				vm.regionRepository.fetchRegions()
					.onSuccess { regions ->
						vm._uiState.update {
							it.copy(locationRegions = regions, isLocationRegionsLoading = false)
						}
					}
					.onFailure { throwable ->
						vm._uiState.update {
							it.copy(
								isLocationRegionsLoading = false,
								errorMessage = throwable.message ?: "地区加载失败"
							)
						}
					}
			}
			2 -> {
				val vm = viewModel as PersonalVerificationViewModel
				vm._uiState.update { it.copy(isLoading = true, errorMessage = null) }
				vm.repository.getCurrentUser()
					.onSuccess { status ->
						vm._uiState.update { it.copy(isLoading = false, status = status, errorMessage = null) }
					}
					.onFailure { throwable ->
						vm._uiState.update {
							it.copy(
								isLoading = false,
								errorMessage = ErrorMessages.resolveMessage(
									scene = "verify_load_status",
									cause = throwable
								)
							)
						}
					}
			}
			else -> {
				val vm = viewModel as UserProfileViewModel
				vm.inviteSender.loadMyMatches()
					.onSuccess { matches ->
						vm._invite.update { current ->
							current?.let { field ->
								val selected = field.selectedMatchId ?: matches.firstOrNull()?.id
								field.copy(
									matches = matches,
									selectedMatchId = selected,
									loadingMatches = false
								)
							}
						}
					}
					.onFailure {
						// On failure only the loading flag is cleared, and the matches and
						// selection keep their previous values.
						vm._invite.update { current ->
							current?.copy(loadingMatches = false)
						}
					}
			}
		}
	}
}
