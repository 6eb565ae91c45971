package com.cyrovia.app.data.repository

import com.cyrovia.app.model.TrainingPlan
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 单条数据响应 { code, message, data } */
@Serializable
@SerialName("com.cyrovia.app.data.repository.AppwriteTrainingPlanRepository.getTrainingPlanDetail.<anonymous>.SingleResponse")
data class SingleResponse(
    val code: Int,
    val message: String,
    val data: TrainingPlan? = null,
)
