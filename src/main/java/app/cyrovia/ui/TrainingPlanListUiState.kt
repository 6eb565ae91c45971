/*
 * Holds the training plan list's screen state, which the loader replaces through copy.
 */
package app.cyrovia.ui

import com.cyrovia.app.model.TrainingPlan

data class TrainingPlanListUiState(
    val isRefreshing: Boolean,
    val items: List<TrainingPlan>,
    val error: String?,
    val hasMore: Boolean,
    val updatingPlanId: String?,
)
