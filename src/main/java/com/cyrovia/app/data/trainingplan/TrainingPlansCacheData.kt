/*
 * Serializable snapshot of one user's training plans, stamped with a cachedAt value.
 */
package com.cyrovia.app.data.trainingplan

import com.cyrovia.app.model.TrainingPlan
import kotlinx.serialization.Serializable

@Serializable
data class TrainingPlansCacheData(
    val userId: String,
    val items: List<TrainingPlan>,
    val cachedAt: Long,
)
