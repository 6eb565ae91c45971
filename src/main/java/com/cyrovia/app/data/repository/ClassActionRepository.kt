package com.cyrovia.app.data.repository

import api.ApiResponse
import auth.AppwriteAuthGuard
import common.GuardHolder
import java.util.concurrent.CancellationException
import org.json.JSONObject
import remote.createFunctionExecution
import remote.executeFunction

class ClassActionRepository(authGuard: AppwriteAuthGuard) : ClassActionApi {
    @JvmField
    val authGuardHolder: GuardHolder = GuardHolder(6, authGuard)

    override suspend fun cancelLeave(
        enrollmentId: String
    ): Result<Unit> {
        return sendNamedAction("cancel_leave", enrollmentId)
    }

    override suspend fun join(
        sessionId: String
    ): Result<Unit> {
        return sendNamedAction("join", sessionId)
    }

    override suspend fun leave(
        sessionId: String
    ): Result<Unit> {
        return sendNamedAction("leave", sessionId)
    }

    override suspend fun myClasses(
        status: String?,
        cursor: String?,
        limit: Int?
    ): Result<PageResponse<ClassSession>> {
        return sendRequest(
            "my_classes",
            { addOptionalPageParams(status, cursor, limit) },
            { response -> pageResponse<ClassSession>(response) }
        )
    }

    override suspend fun myFeedback(
        status: String?,
        cursor: String?,
        limit: Int?
    ): Result<ItemListResponse<FeedbackEntry>> {
        return sendRequest(
            "my_feedback",
            { addOptionalPageParams(status, cursor, limit) },
            { response -> itemListResponse<FeedbackEntry>(response) }
        )
    }

    override suspend fun myLedger(
        status: String?,
        cursor: String?
    ): Result<BalancePageResponse<CoachWithBilling>> {
        return sendRequest(
            "my_ledger",
            { addOptionalPageParams(status, cursor) },
            { response -> balancePageResponse<CoachWithBilling>(response) }
        )
    }

    override suspend fun myLessons(): Result<List<CoachWithBilling>> {
        return sendRequest(
            "my_lessons",
            { },
            { response -> itemList<CoachWithBilling>(response) }
        )
    }

    override suspend fun quit(
        sessionId: String
    ): Result<Unit> {
        return sendNamedAction("quit", sessionId)
    }

    /**
     * Puts "action" first and then runs block, so a block that also puts "action" overrides the
     * name. Any exception from building the JSON, the call, createFunctionExecution or mapper
     * becomes Result.failure.
     */
    suspend fun <T> sendRequest(
        actionName: String,
        block: JSONObject.() -> Unit,
        mapper: (ApiResponse) -> T
    ): Result<T> {
        return try {
            val json = JSONObject().put("action", actionName)
            json.block()

            val response = executeFunction(
                authGuardHolder.guard as AppwriteAuthGuard,
                "class-student",
                json
            )

            // Runs before mapper, so a throw here fails the call without mapping the response.
            createFunctionExecution(response)
            Result.success(mapper(response))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The response is discarded, so success only means nothing threw. The given id is always sent
     * under "session_id".
     */
    suspend fun sendNamedAction(
        actionName: String,
        sessionId: String
    ): Result<Unit> {
        return sendRequest(
            actionName,
            { put("session_id", sessionId) },
            { }
        )
    }

    override suspend fun sessionDetail(
        sessionId: String
    ): Result<CoachSessionDetail> {
        return sendRequest(
            "session_detail",
            { put("session_id", sessionId) },
            { response -> itemDetail<CoachSessionDetail>(response) }
        )
    }
}
