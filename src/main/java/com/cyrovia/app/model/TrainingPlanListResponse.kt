/*
 * Serializable page of training plans, with an optional cursor for fetching the next page.
 */
package com.cyrovia.app.model

import kotlinx.serialization.Serializable

@Serializable
data class TrainingPlanListResponse(val items: List<TrainingPlan>, val nextCursor: String?)
