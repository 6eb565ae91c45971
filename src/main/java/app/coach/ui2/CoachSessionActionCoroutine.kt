/*
 * Runs one of three suspend actions against a CoachSessionViewModel, picked by kind: cancelling
 * the session, loading the session roster, or loading the attendance student list. Each branch
 * calls the view model's repository and turns the result into changes to _uiState (or
 * editAttendance) and emitted events. The cancel branch reads cancelReason from the current state
 * before the call, so that reason must already be set.
 */
package app.coach.ui2

import com.cyrovia.app.data.repository.AnalyticsSettings
import com.cyrovia.app.data.repository.toUiState
import com.cyrovia.app.feature.coach.CoachSessionViewModel
import kotlinx.coroutines.flow.update

class CoachSessionActionCoroutine(
    val kind: Int,
    val viewModel: CoachSessionViewModel,
) {
    /**
     * Each call runs exactly one branch, and kind values other than 0 and 1 all fall through to
     * the attendance load.
     */
    suspend operator fun invoke() {
        when (kind) {
            0 -> {
                val remote = viewModel.repository
                val id = viewModel.getMatchId()
                val reason = viewModel._uiState.value.cancelReason
                remote.cancelSession(id, reason)
                    .onSuccess { out ->
                        viewModel._uiState.update { current ->
                            current.copy(
                                roster = current.roster?.let { roster ->
                                    roster.copy(session = out.session ?: roster.session?.copy(status = "cancelled"))
                                },
                                pendingCancel = null,
                                cancelling = false,
                            )
                        }
                        viewModel.emit(CoachEvent("这节课已取消，已通知学员"))
                        // The silent reload runs after the local update, so the screen shows the
                        // cancelled state at once and then takes the server's copy.
                        viewModel.load(silent = true)
                    }
                    .onFailure { error ->
                        viewModel._uiState.update { it.copy(pendingCancel = null, cancelling = false) }
                        viewModel.failAndMaybeReload(error)
                    }
            }
            1 -> {
                val remote = viewModel.repository
                val id = viewModel.getMatchId()
                remote.getSessionRoster(id)
                    .onSuccess { roster ->
                        viewModel._uiState.update {
                            it.copy(loading = false, error = null, roster = roster, nowMillis = System.currentTimeMillis())
                        }
                    }
                    .onFailure { error ->
                        val message = ErrorMessages.toUiError(error)
                        val hasContent = viewModel._uiState.value.roster != null
                        // An event is emitted unless the error is an ErrorDetail and nothing is
                        // loaded yet. For example, an ErrorDetail on the first load with roster
                        // null gives only inline text, but the same error while a roster is shown
                        // becomes an event.
                        if (message !is app.coach.ui2.ErrorDetail || hasContent) viewModel.emit(message.toUiState())
                        // while a roster is shown, the inline error text is left as it is
                        viewModel._uiState.update {
                            if (hasContent) it.copy(loading = false) else it.copy(loading = false, error = message.message)
                        }
                    }
            }
            else -> {
                val remote = viewModel.repository
                // Only the first element of the loaded pair is used, as the attendance students.
                AnalyticsSettings.load(remote = remote, pageSize = 20)
                    .onSuccess { (items, _) ->
                        viewModel.editAttendance { it.copy(loading = false, students = items) }
                    }
                    .onFailure { error ->
                        viewModel.editAttendance { it.copy(loading = false) }
                        viewModel.emit(CoachEvent(ErrorMessages.userMessage(error)))
                    }
            }
        }
    }
}
