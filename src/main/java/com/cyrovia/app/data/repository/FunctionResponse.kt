package com.cyrovia.app.data.repository

import com.cyrovia.app.model.TrainingPlanListResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 训练计划列表响应 { code, message, data } */
@Serializable
@SerialName("com.cyrovia.app.data.repository.AppwriteTrainingPlanRepository.getTrainingPlans.<anonymous>.FunctionResponse")
data class FunctionResponse(
    val code: Int,
    val message: String,
    val data: TrainingPlanListResponse? = null,
)
