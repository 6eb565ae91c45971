/*
 * Loads the coach workbench by fetching status, classes and stats from the repository one after
 * another inside viewModelScope. Each fetch is wrapped in runCatching, so one failure does not
 * stop the others. If any fetch failed, the first error in that order decides whether to emit an
 * event, keep the shown content or store an error message. Otherwise the classes are sorted and
 * the whole UI state is replaced.
 */
package app.coach.ui2

import androidx.lifecycle.viewModelScope
import app.coach.ClassSessionBrief
import com.cyrovia.app.data.repository.toUiState
import com.cyrovia.app.feature.coach.CoachWorkbenchViewModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private fun CoachWorkbenchViewModel.loadWorkbench(manualRefresh: Boolean = false, forceReload: Boolean = false) {
    viewModelScope.launch {
        val (status, classes, stats) = coroutineScope {
            Triple(
                runCatching { repository.coachStatus() },
                runCatching { repository.coachClasses() },
                runCatching { repository.coachStats() },
            )
        }
        // runCatching also catches cancellation, so this rethrows if the launch was cancelled
        // during the fetches rather than treating it as a load error.
        ensureActive()
        val statusValue = status.getOrNull()
        val classesValue = classes.getOrNull()
        val statsValue = stats.getOrNull()
        val error = status.exceptionOrNull() ?: classes.exceptionOrNull() ?: stats.exceptionOrNull()
        if (error != null) {
            val uiError = ErrorMessages.toUiError(error)
            // A reload on top of loaded data keeps the content and only reports the error as an event.
            val keepContent = _uiState.value.status != null && (manualRefresh || forceReload)
            // Errors that are not ShowEvent always go out as events; ShowEvent errors go out only
            // when content is kept.
            if (uiError !is ShowEvent || keepContent) {
                _events.tryEmit(uiError.toUiState())
            }
            if (keepContent) {
                _uiState.update { it.copy(loading = false, refreshing = false) }
            } else {
                _uiState.update { it.copy(loading = false, refreshing = false, error = uiError.message) }
            }
            return@launch
        }
        // The Boolean key sorts false first, so pending sessions that are not cancelled lead. For
        // example, pending and scheduled gets false and comes before pending and cancelled, and
        // SeriesDateComparator orders the rest.
        val sorted = classesValue?.items.orEmpty()
            .sortedWith(
                compareBy<ClassSessionBrief> { !(it.confirmState == "pending" && it.status != "cancelled") }
                    .then(SeriesDateComparator())
            )
        _uiState.update {
            CoachWorkbenchUiState(
                loading = false,
                refreshing = false,
                error = null,
                status = statusValue,
                classes = sorted,
                stats = statsValue,
            )
        }
    }
}
