/*
 * Cached plans returned by load, with their save time and a staleness flag.
 */
package app.trainingplan

import com.cyrovia.app.model.TrainingPlan

data class TrainingPlansCacheResult(
    val items: List<TrainingPlan>,
    val cachedAt: Long,
    val isStale: Boolean
)
