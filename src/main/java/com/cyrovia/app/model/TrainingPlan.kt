package com.cyrovia.app.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Сохранённый план тренировок.
 * Все поля опциональны.
 */
@Serializable
data class TrainingPlan(
    val id: String = "",
    val title: String = "",
    val focus: String = "",
    val weeks: Int = 0,
    val daysPerWeek: Int = 0,
    val sessionMinutes: Int = 0,
    val llmModel: String = "",
    val createdAt: String = "",
    val summaryStats: JsonObject? = null,
    /** Тело плана. */
    val planJson: JsonObject? = null,
    val sourceWindow: JsonObject? = null,
    /** Отмеченные дни. */
    val completedDays: List<String> = emptyList(),
    val lastCheckinDate: String? = null,
)
