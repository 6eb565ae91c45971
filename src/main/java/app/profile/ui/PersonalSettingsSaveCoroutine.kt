/*
 * Saves the personal settings form and reports the outcome through the view model's UI state. The
 * state is set to saving, the profile is sent to the user repository, and then the result is
 * written back. A successful save counts as saved only when completeness is not required or the
 * returned profile passes isProfileComplete. A failure keeps the previous user and shows a message
 * from ErrorMessages.
 */
package app.profile.ui

import app.chat.ui.isProfileComplete
import app.error.ErrorMessages
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.feature.profile.PersonalSettingsViewModel
import kotlinx.coroutines.flow.update

internal suspend fun personalSettingsSaveCoroutine(
    viewModel: PersonalSettingsViewModel,
    userId: String,
    name: String,
    phone: String?,
    bio: String,
    latitude: Double?,
    locationSelection: LocationSelection?,
    requireComplete: Boolean,
) {
    // The saved flag and old error are cleared first, so the screen shows only this attempt's
    // outcome.
    viewModel._uiState.update { it.copy(isSaving = true, isSaved = false, errorMessage = null) }

    // An empty selection is sent as no selection
    val selection = if (locationSelection != null && !locationSelection.isEmpty()) locationSelection else null
    val result = viewModel.userRepository.updateUserProfile(
        userId,
        name,
        phone,
        bio,
        latitude,
        selection,
    )

    result.onSuccess { updated ->
        val completed = !requireComplete || isProfileComplete(updated)
        viewModel._uiState.update {
            it.copy(
                isSaving = false,
                isSaved = completed,
                user = updated,
                errorMessage = if (completed) null else "资料尚未完整保存，请检查后重试",
            )
        }
    }.onFailure { error ->
        viewModel._uiState.update {
            // isSaved is not set here; it remains false from the reset at the start.
            it.copy(
                isSaving = false,
                errorMessage = ErrorMessages.resolveMessage(
                    throwable = error,
                    operation = "personal_settings_update",
                ),
            )
        }
    }
}
