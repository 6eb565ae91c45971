/*
 * Runs a circle settings save through the view model's repository, writing progress and results
 * straight into its state flow and event stream. The caller picks the path by caseIndex: 0 sends
 * the whole edited form, and any other value, such as 1 or -3, sends only the join policy. Both
 * paths raise isConfirmSaving before the repository call and lower it whether the call returns or
 * throws, then emit one message for the UI.
 */
package app.circles.ui

import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import app.error.ErrorMessages

/** Saves the circle settings taken from [settingsForm]. Case 0 saves every
 *  edited field; any other case saves only the join policy. */
class CircleSettingsSaveCoroutine(
    val viewModel: CircleSettingsViewModel,
    val settingsForm: CircleSettingsUiState,
    val caseIndex: Int
) {
    suspend operator fun invoke() {
        if (caseIndex == 0) saveFull() else saveCaseOne()
    }

    /** Saves name, description, city, type and join policy. */
    private suspend fun saveFull() {
        // Set before the repository call so the screen can show saving; both the success and
        // failure paths below clear it.
        viewModel._uiState.value = viewModel._uiState.value.copy(isConfirmSaving = true)
        try {
            // Text fields are trimmed before sending, so "  Park  " is saved as "Park"; type and
            // join policy are sent as they are.
            val updated = viewModel.repository.updateCircle(
                id = viewModel.circleId,
                name = settingsForm.draftName.trim(),
                description = settingsForm.draftDescription.trim(),
                city = settingsForm.draftCity.trim(),
                type = settingsForm.draftType,
                joinPolicy = settingsForm.draftJoinPolicy
            )
            // Drafts are reloaded from the saved circle rather than the form. A null description
            // or city becomes empty text, and the location selection is parsed again from the
            // returned city.
            viewModel._uiState.value = viewModel._uiState.value.copy(
                isConfirmSaving = false,
                current = updated,
                draftName = updated.name,
                draftDescription = updated.description.orEmpty(),
                draftCity = updated.city.orEmpty(),
                draftLocationSelection = viewModel.parseLocationSelection(updated.city),
                draftType = updated.type,
                draftJoinPolicy = updated.joinPolicy
            )
            viewModel._events.emit("保存成功")
        } catch (e: Exception) {
            // On failure the drafts stay as typed, and the message is resolved from the exception
            // with a fixed fallback text.
            viewModel._uiState.value = viewModel._uiState.value.copy(isConfirmSaving = false)
            viewModel._events.emit(
                ErrorMessages.resolveMessage(
                    4,
                    "circle_settings_save",
                    "保存失败，请稍后再试",
                    e
                )
            )
        }
    }

    /** Saves only the join policy. */
    private suspend fun saveCaseOne() {
        viewModel._uiState.value = viewModel._uiState.value.copy(isConfirmSaving = true)
        try {
            val updated = viewModel.repository.updateCircle(
                id = viewModel.circleId,
                joinPolicy = settingsForm.draftJoinPolicy
            )
            // Only current is replaced here; the drafts stay as the user left them.
            viewModel._uiState.value = viewModel._uiState.value.copy(
                isConfirmSaving = false,
                current = updated
            )
            viewModel._events.emit("保存成功")
        } catch (e: Exception) {
            viewModel._uiState.value = viewModel._uiState.value.copy(isConfirmSaving = false)
            viewModel._events.emit(
                ErrorMessages.resolveMessage(
                    4,
                    "circle_settings_save",
                    "保存失败，请稍后再试",
                    e
                )
            )
        }
    }
}
