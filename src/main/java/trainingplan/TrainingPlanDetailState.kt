package trainingplan

import com.cyrovia.app.model.TrainingPlan

/** The training plan detail screen: loading, the plan, or why it could not be shown. */
sealed interface TrainingPlanDetailState {
    data object Loading : TrainingPlanDetailState

    data class Success(val plan: TrainingPlan) : TrainingPlanDetailState

    data class Error(val message: String) : TrainingPlanDetailState
}
