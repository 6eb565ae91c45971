package com.cyrovia.app.data.repository

import com.cyrovia.app.model.TrainingPlanListResponse
import io.appwrite.models.Execution

suspend fun fetchTrainingPlansSuspend(
        pageSize: Int,
        cursor: String?,
        dataSource: AppwriteTrainingPlanRepository
    ): TrainingPlanListResponse {
        val response = dataSource.authGuard.executeFunctionWithData(
            "tm-training-plan-list",
            mapOf(
                "pageSize" to pageSize,
                "cursor" to cursor,
                "includeDetail" to false,
                "skipCache" to false
            )
        ) as Execution

        // A null response body is decoded as an empty JSON object.
        val rawJson = response.responseBody ?: "{}"
        val dto = dataSource.json.decode(
            rawJson,
            `AppwriteTrainingPlanRepository$getTrainingPlans$2$FunctionResponse`.serializer()
        )
        // Any code other than 0 is an error, and the exception text carries the server message.
        if (dto.code != 0) {
            throw Exception("Function error: ${dto.message}")
        }
        // A success without data gives an empty list and a null cursor instead of failing.
        return dto.data ?: TrainingPlanListResponse(emptyList(), null)
    }
