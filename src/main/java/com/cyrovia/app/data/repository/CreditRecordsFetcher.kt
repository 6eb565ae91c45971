/*
 * Fetches one page of credit records for the signed-in user by running the "credit-get-records"
 * function synchronously and decoding its JSON reply into CreditRecordsResult. The user id comes
 * from the account service. Any execution whose status is not "completed" is raised as an
 * AppwriteException with code 500.
 */
package com.cyrovia.app.data.repository

import io.appwrite.exceptions.AppwriteException
import com.cyrovia.app.data.repository.AppLogger
import screens.StudentScreen

class CreditRecordsFetcher(
    private val repository: AppwriteMediaGateway,
    private val page: Int,
    private val pageSize: Int
) {
    suspend fun fetch(): CreditRecordsResult {
        val userId = repository.account.get().id
        // Page numbers start at 1, so page 3 with pageSize 20 sends offset 40.
        val payload = repository.gson.toJson(CreditRecordsRequest(userId, pageSize, (page - 1) * pageSize))
        AppLogger.logVerbose("getCreditRecords: ", payload, "CreditRepository")
        val execution = repository.functions.createExecution(
            functionId = "credit-get-records",
            body = payload,
            async = false
        )
        if (execution.status != "completed") {
            throw AppwriteException(
                "Function execution failed: ${execution.status}",
                500,
                "execution_failed"
            )
        }
        val responseBody = execution.responseBody
        AppLogger.logVerbose("getCreditRecords response: ", responseBody, "CreditRepository")
        return repository.gson.fromJson(responseBody, CreditRecordsResult::class.java)
    }
}
