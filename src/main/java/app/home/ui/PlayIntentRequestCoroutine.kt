/*
 * Performs one suspending repository call for PlayIntentViewModel and mirrors its progress into
 * the view model's _uiState flow. A successful cancel clears submitting, closes the sheet, emits
 * on _changed and silently reloads the week with the stored city and district; a failed week fetch
 * is logged and clears loading.
 */
package app.home.ui

import app.partner.buildPlayDays
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.feature.home.PlayIntentViewModel
import kotlinx.coroutines.flow.update

/** Kind 0 cancels the current intent; any other kind loads the given week. */
class PlayIntentRequestCoroutine(
    private val viewModel: PlayIntentViewModel,
    private val week: String,
    private val kind: Int,
) {

    suspend operator fun invoke() {
        when (kind) {
            0 -> {
                val state = viewModel._uiState
                state.update { it.copy(submitting = true, errorMessage = null) }
                val result = viewModel.repository.cancel(null)
                result.onSuccess {
                    state.update { it.copy(submitting = false, showSheet = false) }
                    viewModel._changed.tryEmit(Unit)
                    viewModel.load(week, state.value.cityName, state.value.district, silent = true)
                }
                result.onFailure { e -> state.update { it.copy(submitting = false, errorMessage = e.message ?: "取消失败") } }
            }
            else -> {
                val state = viewModel._uiState
                state.update { it.copy(loading = true, errorMessage = null) }
                val result = viewModel.repository.getWeek(week)
                result.onSuccess(viewModel::applyWeek)
                result.onFailure { e ->
                    AppLogger.error("E", "PlayIntentViewModel", "getWeek failed", e)
                    // Days already on screen are kept, and buildPlayDays() fills the list only
                    // when it is empty, so a failed fetch does not wipe shown days.
                    state.update { it.copy(loading = false, days = it.days.ifEmpty { buildPlayDays() }) }
                }
            }
        }
    }
}
