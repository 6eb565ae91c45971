/*
 * Holds the plan data returned by a progress update; missing JSON fields decode as an empty id and
 * null completed days.
 */
package com.cyrovia.app.data.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.cyrovia.app.data.repository.AppwriteTrainingPlanRepository.updatePlanProgress.<anonymous>.UpdateData")
data class UpdateData(
    val id: String = "",
    val completedDays: List<String>? = null,
)
