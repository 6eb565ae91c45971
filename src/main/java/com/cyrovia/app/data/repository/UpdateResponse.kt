/*
 * Wraps a progress-update reply: a status code, a message, and the updated plan data, which is
 * null when absent.
 */
package com.cyrovia.app.data.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.cyrovia.app.data.repository.AppwriteTrainingPlanRepository.updatePlanProgress.<anonymous>.UpdateResponse")
data class UpdateResponse(
    val code: Int,
    val message: String,
    val data: UpdateData? = null,
)
