/*
 * Reads and writes a user's training plans in Appwrite, both through direct database calls and
 * through cloud functions. Database calls build a Databases service on the Functions client. Plan
 * listing and progress updates go through function executions. Every remote step runs inside
 * withFreshSession on Dispatchers.IO with the shared auth guard. Function replies are decoded from
 * JSON, and a nonzero code is turned into an exception; the public methods catch it with
 * runCatching as a failed Result or an Error state. A progress update calls the update function
 * first and then reads the plan back through listWithDetail.
 */
package com.cyrovia.app.data.repository

import app.cyrovia.ui.TrainingPlanConstraints
import app.cyrovia.ui.TrainingPlanSummary
import app.training.TrainingPlanBuilder
import auth.AppwriteAuthGuard
import checkin.parseIntSet
import com.cyrovia.app.data.appwrite.AppwriteConfig
import com.cyrovia.app.model.TrainingPlan
import com.cyrovia.app.model.TrainingPlanListResponse
import io.appwrite.ID
import io.appwrite.Permission
import io.appwrite.Query
import io.appwrite.Role
import io.appwrite.services.Databases
import kotlinx.serialization.json.Json as JsonProvider
import trainingplan.TrainingPlanDetailState
import app.session.withFreshSession
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers

/**
 * functions supplies the client for both the function executions and every Databases instance.
 * appwriteAuthGuard runs the function calls and guards each withFreshSession block. json decodes
 * the function replies.
 */
class AppwriteRepository3(
    private val functions: Functions,
    internal val appwriteAuthGuard: AppwriteAuthGuard,
    internal val json: JsonProvider,
) : RepositoryMarkerTwo, TrainingPlanRepository {
    suspend fun fetchUserDocument(userId: String) =
        withFreshSession(appwriteAuthGuard, Dispatchers.IO) {
            // A new Databases is built on functions.client for each call, and only the document's
            // data map is returned, without its metadata.
            Databases(functions.client).getDocument(AppwriteConfig.DATABASE_ID_TM, AppwriteConfig.COLLECTION_USERS, userId).data
        }

    suspend fun queryDocumentsByIds(
        collectionId: String,
        databaseId: String,
        ids: List<String>,
    ) = withFreshSession(appwriteAuthGuard, Dispatchers.IO) {
        // One equal query on the literal $id attribute with a list of values matches documents
        // whose id is any of the ids. The dollar is escaped so Kotlin does not read it as a
        // template.
        Databases(functions.client).listDocuments(databaseId, collectionId, listOf(Query.equal("\$id", ids))).documents.map { it.data }
    }

    suspend fun fetchPage(limit: Int, cursor: String?) =
        withFreshSession(appwriteAuthGuard, Dispatchers.IO) { fetchTrainingPlansSuspend(limit, cursor, this@AppwriteRepository3) }

    /**
     * Every page asks for PAGE_SIZE (20) plans, and any exception thrown by fetchPage becomes
     * Result.failure.
     */
    override suspend fun fetchTrainingPlans(cursor: String?): Result<TrainingPlanListResponse> =
        runCatching { fetchPage(PAGE_SIZE, cursor) }

    /** Sends the completed days; the saved plan is read back with its detail. */
    override suspend fun updateProgress(planId: String, completedDays: List<String>, feedback: String?): Result<TrainingPlan> =
        runCatching {
            val data = buildMap<String, Any?> {
                put("planId", planId)
                put("completedDays", completedDays)
                // Feedback is sent only when it is non-blank. Null, "" or "  " leave the key out
                // entirely.
                feedback?.takeIf { it.isNotBlank() }?.let { put("feedback", it) }
            }
            val body = withFreshSession(appwriteAuthGuard, Dispatchers.IO) {
                appwriteAuthGuard.executeFunctionWithData(AppwriteConfig.FUNCTION_ID_TRAINING_PLAN_UPDATE, data)
            }
            // A blank reply is parsed as an empty JSON object instead of failing as invalid JSON.
            val result = json.decodeFromString(UpdateResponse.serializer(), body.ifBlank { "{}" })
            // A nonzero code stops the method before the read-back, and the function's message
            // goes into the failed Result.
            if (result.code != 0) throw Exception("Function error: ${result.message}")
            // If the list function does not return this plan, a bare TrainingPlan holding only the
            // id is used, so the update still succeeds.
            val plan = planDetail(planId) ?: TrainingPlan(id = planId)
            // The server's completedDays wins. If the reply data or its list is null, the days
            // just sent are kept: sending ["1","2"] with no data in the reply gives ["1","2"].
            plan.copy(completedDays = result.data?.completedDays ?: completedDays)
        }

    /**
     * A missing plan and a thrown error both become Error. The error uses the exception message,
     * or a fixed text when the message is null.
     */
    override suspend fun loadPlanDetail(planId: String): TrainingPlanDetailState =
        runCatching { planDetail(planId) }.fold(
            onSuccess = { plan -> if (plan != null) TrainingPlanDetailState.Success(plan) else TrainingPlanDetailState.Error("训练计划不存在") },
            onFailure = { e -> TrainingPlanDetailState.Error(e.message ?: "训练计划加载失败") },
        )

    /** Builds the plan on the phone and stores it as the user's document in training_plans. */
    override suspend fun generatePlan(
        userId: String?,
        weeks: Int,
        daysPerWeek: Int,
        durationMins: Int,
        focus: List<String>,
        constraints: TrainingPlanConstraints,
    ): Result<TrainingPlanSummary> = runCatching {
        // A null userId fails the Result before any plan is built or written.
        val owner = userId ?: throw IllegalStateException("未登录")
        val draft = TrainingPlanBuilder.generatePlan(weeks, daysPerWeek, durationMins, focus)
        val document = withFreshSession(appwriteAuthGuard, Dispatchers.IO) {
            // The document gets a new unique id, and only the owner is granted read, update and
            // delete. Focus is joined with commas and cut to 100 characters, so ["legs","core"] is
            // stored as "legs,core". Status is always "done".
            Databases(functions.client).createDocument(
                AppwriteConfig.DATABASE_ID_TM,
                "training_plans",
                ID.unique(),
                mapOf(
                    "userId" to owner,
                    "title" to draft.title,
                    "focus" to focus.joinToString(",").take(100),
                    "weeks" to draft.weeks,
                    "daysPerWeek" to draft.daysPerWeek,
                    "sessionMinutes" to draft.sessionMinutes,
                    "summaryStats" to draft.summaryStats,
                    "planJson" to draft.planJson,
                    "status" to "done",
                ),
                listOf(Permission.read(Role.user(owner)), Permission.update(Role.user(owner)), Permission.delete(Role.user(owner))),
            )
        }
        // The summary pairs the new document's id with the locally built draft values; the
        // document is not read back.
        TrainingPlanSummary(document.id, draft.title, draft.summaryStats, draft.planJson)
    }

    override suspend fun latestPlan(userId: String?): Result<TrainingPlanSummary?> = runCatching {
        // Only the first plan of a one-item list with detail is used, so an empty list gives
        // success with null. summaryStats and planJson are converted with toString.
        listWithDetail(pageSize = 1).firstOrNull()?.let { plan ->
            TrainingPlanSummary(plan.id, plan.title, plan.summaryStats?.toString(), plan.planJson?.toString(), plan.completedDays, plan.lastCheckinDate)
        }
    }

    /** The plan days done (from the day:date entries) and the date of the latest check-in. */
    override suspend fun saveDailyCheckins(planId: String, entries: List<String>): Result<Unit> = runCatching {
        val data = buildMap<String, Any?> {
            put("planId", planId)
            // The days are sorted, so the function receives them in ascending order whatever order
            // the entries came in.
            put("completedDays", parseIntSet(entries).sorted())
            // Only the last entry supplies the date. For ["1:a","2:b"], checkinDate is "b". An
            // entry with no colon gives "" and is left out.
            entries.lastOrNull()?.substringAfter(':', "")?.takeIf { it.isNotBlank() }?.let { put("checkinDate", it) }
        }
        val body = withFreshSession(appwriteAuthGuard, Dispatchers.IO) {
            appwriteAuthGuard.executeFunctionWithData(AppwriteConfig.FUNCTION_ID_TRAINING_PLAN_UPDATE, data)
        }
        val result = json.decodeFromString(UpdateResponse.serializer(), body.ifBlank { "{}" })
        // A nonzero code fails the Result. On success nothing is decoded beyond the code.
        if (result.code != 0) throw Exception("Function error: ${result.message}")
    }

    /** One plan with its detail, from the list function asked for that id. */
    private suspend fun planDetail(planId: String): TrainingPlan? =
        listWithDetail(pageSize = 1, planId = planId).firstOrNull { it.id == planId }

    /**
     * Each call asks for detail and skips the cache. A null planId is still put into the map as a
     * null value.
     */
    private suspend fun listWithDetail(pageSize: Int, planId: String? = null): List<TrainingPlan> {
        val body = withFreshSession(appwriteAuthGuard, Dispatchers.IO) {
            appwriteAuthGuard.executeFunctionWithData(
                AppwriteConfig.FUNCTION_ID_TRAINING_PLAN_LIST,
                mapOf("pageSize" to pageSize, "planId" to planId, "includeDetail" to true, "skipCache" to true),
            )
        }
        val result = json.decodeFromString(FunctionResponse.serializer(), body.ifBlank { "{}" })
        if (result.code != 0) throw Exception("Function error: ${result.message}")
        // Null data or null items give an empty list rather than an error.
        return result.data?.items.orEmpty()
    }

    private companion object {
        /**
         * The page size used by fetchTrainingPlans.
         */
        const val PAGE_SIZE = 20
    }
}
