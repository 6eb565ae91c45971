/*
 * Loads the detail of one training plan, whose id comes from the saved navigation arguments, and
 * exposes it as a state flow. Building the view model starts a load. loadData first shows Loading
 * and then replaces it with whatever state the repository returns, so calling it again serves as a
 * retry.
 */
package com.cyrovia.app.feature.trainingplan

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.repository.TrainingPlanRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import trainingplan.TrainingPlanDetailState

@HiltViewModel
class TrainingPlanDetailViewModel @Inject constructor(
    private val repository: TrainingPlanRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException during construction if no "planId" argument was
     * passed.
     */
    private val planId: String = checkNotNull(savedStateHandle.get<String>("planId"))
    private val _uiState = MutableStateFlow<TrainingPlanDetailState>(TrainingPlanDetailState.Loading)
    val uiState: StateFlow<TrainingPlanDetailState> = _uiState.asStateFlow()

    init {
        loadData()
    }

    fun loadData() {
        viewModelScope.launch {
            _uiState.value = TrainingPlanDetailState.Loading
            _uiState.value = repository.loadPlanDetail(planId)
        }
    }
}
