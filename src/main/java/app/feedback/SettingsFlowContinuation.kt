/*
 * Writes the results of settings work into SettingsViewModel's UI state. As a FlowCollector, it
 * copies each emitted value into the state's userId. observeLocationPreferences routes the
 * location preference state flow into that emit. deleteAccount runs the repository's session call
 * and records either completion or a friendly error.
 */
package app.feedback

import app.errors.friendlyErrorMessage
import com.cyrovia.app.feature.settings.SettingsViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class SettingsFlowContinuation(
    private val viewModel: SettingsViewModel
) : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        // Every emitted value replaces userId, including null.
        viewModel._uiState.update { it.copy(userId = value) }
    }

    // Never completes: the state flow keeps delivering location preference changes.
    suspend fun observeLocationPreferences() {
        viewModel.locationPreferences.state.asStateFlow().collect(this)
    }

    suspend fun deleteAccount() {
        // Both outcomes clear isDeletingAccount. Only success sets deleteCompleted, and only
        // failure sets errorMessage.
        viewModel.accountSettingsRepository.executeSessionCall()
            .onSuccess {
                viewModel._uiState.update {
                    it.copy(
                        isDeletingAccount = false,
                        deleteCompleted = true,
                    )
                }
            }
            .onFailure { throwable ->
                viewModel._uiState.update {
                    it.copy(
                        isDeletingAccount = false,
                        errorMessage = throwable.friendlyErrorMessage("settings_delete_account"),
                    )
                }
            }
    }
}
