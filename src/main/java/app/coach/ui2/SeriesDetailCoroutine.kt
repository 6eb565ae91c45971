/*
 * Runs one of two suspend actions for a CoachSeriesDetailViewModel, picked by kind: loading the
 * series detail, or filling the open student picker. Both read the view model's repository and
 * write the outcome into _uiState, emitting events where the user must be told. The picker load
 * only changes state while a picker exists, so the picker must be opened before this runs.
 */
package app.coach.ui2

import com.cyrovia.app.data.repository.AnalyticsSettings
import com.cyrovia.app.data.repository.toUiState
import com.cyrovia.app.feature.coach.CoachSeriesDetailViewModel
import kotlinx.coroutines.flow.update

class SeriesDetailCoroutine(
    val kind: Int,
    val viewModel: CoachSeriesDetailViewModel,
) {
    suspend operator fun invoke() {
        when (kind) {
            0 -> {
                val remote = viewModel.repository
                val id = viewModel.getSeriesId()
                remote.getSeriesDetail(id)
                    .onSuccess { detail ->
                        viewModel._uiState.update {
                            it.copy(loading = false, error = null, detail = detail)
                        }
                    }
                    .onFailure { error ->
                        val message = ErrorMessages.toUiError(error)
                        val hasContent = viewModel._uiState.value.detail != null
                        // An ErrorDetail on a first load, with no detail yet, shows only as inline
                        // text. Any other error, or any error while a detail is shown, is also
                        // emitted as an event.
                        if (message !is app.coach.ui2.ErrorDetail || hasContent) viewModel.emit(message.toUiState())
                        // while a detail is shown, the inline error text is left as it is
                        viewModel._uiState.update {
                            if (hasContent) it.copy(loading = false) else it.copy(loading = false, error = message.message)
                        }
                    }
            }
            else -> {
                val remote = viewModel.repository
                AnalyticsSettings.load(remote = remote, pageSize = 20)
                    .onSuccess { (items, _) ->
                        val existingIds = viewModel._uiState.value.detail?.roster.orEmpty().map { it.studentId }.toSet()
                        viewModel._uiState.update { current ->
                            val picker = current.picker
                            // A picker that was closed while loading stays closed, and the loaded
                            // page is dropped.
                            if (picker == null) {
                                current
                            } else {
                                current.copy(
                                    picker = picker.copy(
                                        loading = false,
                                        students = (picker.students + items.filter { it.studentId !in existingIds }).distinctBy { it.studentId },
                                    )
                                )
                            }
                        }
                    }
                    .onFailure { error ->
                        viewModel._uiState.update { current -> current.copy(picker = null) }
                        viewModel.emit(ErrorMessages.toUiError(error).toUiState())
                    }
            }
        }
    }
}
