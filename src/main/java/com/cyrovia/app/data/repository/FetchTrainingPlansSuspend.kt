/*
 * Asks the tm-training-plan-list cloud function for one page of plan summaries, with detail
 * excluded and the cache allowed, through the data source's auth guard. It then decodes the reply
 * as a FunctionResponse and returns its data, or an empty list with no cursor when data is absent.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.model.TrainingPlanListResponse

suspend fun fetchTrainingPlansSuspend(
        pageSize: Int,
        cursor: String?,
        dataSource: AppwriteRepository3
    ): TrainingPlanListResponse {
        val response = dataSource.appwriteAuthGuard.executeFunctionWithData(
            "tm-training-plan-list",
            mapOf(
                "pageSize" to pageSize,
                "cursor" to cursor,
                "includeDetail" to false,
                "skipCache" to false
            )
        )

        // A blank response body is decoded as an empty JSON object.
        val rawJson = response.ifBlank { "{}" }
        val dto = dataSource.json.decodeFromString(FunctionResponse.serializer(), rawJson)
        // Any nonzero code becomes an exception carrying the server's message, so callers never
        // see a partly filled response.
        if (dto.code != 0) {
            throw Exception("Function error: ${dto.message}")
        }
        return dto.data ?: TrainingPlanListResponse(emptyList(), null)
    }
