/*
 * Runs one of two synchronous Appwrite function executions, chosen by kind, and decodes the JSON
 * response with the gateway's Gson. Kind 0 fetches the current account's credit score, and every
 * other kind fetches recovery limits. Both paths throw an AppwriteException before parsing when
 * the execution status is anything other than "completed".
 */
package com.cyrovia.app.data.repository

import android.util.Log
import io.appwrite.exceptions.AppwriteException

internal class CreditRepositoryCall(
    private val repository: AppwriteMediaGateway,
    private val kind: Int,
) {
    /**
     * Only 0 selects the score, so kinds such as 1, 2 or -1 all select recovery limits.
     */
    suspend fun run(): Any = when (kind) {
        0 -> getCreditScore()
        else -> getRecoveryLimits()
    }

    private suspend fun getCreditScore(): CreditScoreResponse {
        val gson = repository.gson
        // The account is looked up first so that the request carries the current user's id.
        val userId = repository.account.get().id
        val body = gson.toJson(CreditScoreRequest(userId))
        Log.d("CreditRepository", "getCreditScore: $body")
        val execution = repository.functions.createExecution(
            functionId = "credit-get-score",
            body = body,
            async = false,
        )
        // Because async is false, the execution is requested as a blocking call, so its status is
        // checked right away.
        if (execution.status != "completed") {
            throw AppwriteException("Function execution failed: ${execution.status}", 500, "execution_failed")
        }
        val responseBody = execution.responseBody
        Log.d("CreditRepository", "getCreditScore response: $responseBody")
        return gson.fromJson(responseBody, CreditScoreResponse::class.java)
    }

    private suspend fun getRecoveryLimits(): RecoveryLimitsResponse {
        Log.d("CreditRepository", "getRecoveryLimits")
        val execution = repository.functions.createExecution(
            functionId = "credit-get-recovery-limits",
            body = "{}",
            async = false,
        )
        if (execution.status != "completed") {
            throw AppwriteException("Function execution failed: ${execution.status}", 500, "execution_failed")
        }
        val responseBody = execution.responseBody
        Log.d("CreditRepository", "getRecoveryLimits response: $responseBody")
        return repository.gson.fromJson(responseBody, RecoveryLimitsResponse::class.java)
    }
}
