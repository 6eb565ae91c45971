package com.cyrovia.app.data.repository

import app.cyrovia.ui.TrainingPlanConstraints
import app.cyrovia.ui.TrainingPlanSummary
import com.cyrovia.app.model.TrainingPlan
import com.cyrovia.app.model.TrainingPlanListResponse
import trainingplan.TrainingPlanDetailState

/** The user's training plans, as the training plan view models call them. */
interface TrainingPlanRepository {
    /** One page of the user's plans; a null cursor asks for the first page. */
    suspend fun fetchTrainingPlans(cursor: String?): Result<TrainingPlanListResponse>

    /** Saves the completed days (and optional feedback) of a plan and returns the plan as saved. */
    suspend fun updateProgress(planId: String, completedDays: List<String>, feedback: String?): Result<TrainingPlan>

    /** The plan with [planId], as the detail screen's state (loaded, or the error to show). */
    suspend fun loadPlanDetail(planId: String): TrainingPlanDetailState

    suspend fun generatePlan(
        userId: String?,
        weeks: Int,
        daysPerWeek: Int,
        durationMins: Int,
        focus: List<String>,
        constraints: TrainingPlanConstraints,
    ): Result<TrainingPlanSummary>

    /** The user's most recent plan, or null when there is none. */
    suspend fun latestPlan(userId: String?): Result<TrainingPlanSummary?>

    /** Stores the day check-in entries of a plan. */
    suspend fun saveDailyCheckins(planId: String, entries: List<String>): Result<Unit>
}
