/*
 * Sends student class actions to the "class-student" cloud function. Every call builds a JSON body
 * with an "action" key and lets a caller-supplied block add parameters. It then calls the function
 * through the stored auth guard and maps the response with a ChatRowKind parser. sendRequest is
 * the one path all methods take, and sendNamedAction narrows it to actions that carry only a
 * session_id and return nothing. Failures come back as Result.failure, except cancellation, which
 * is rethrown, and the three-section myClasses overload, which unwraps with getOrThrow.
 */
package com.cyrovia.app.data.repository

import api.response.ApiResult
import app.chat.ui.AppUtils
import app.coach.ClassSessionDetail
import app.coach.CoachFeedback
import app.coach.CoachPage
import app.coach.MyClassItem
import app.coach.MyClassesHistory
import app.coach.MyClassesPage
import app.coach.MyFeedbackPage
import app.coach.MyLedgerPage
import app.coach.MyLessonAccount
import auth.AppwriteAuthGuard
import java.util.concurrent.CancellationException
import org.json.JSONObject
import remote.callFunction
import remote.ensureSuccess

class ClassActionRepository(authGuard: AppwriteAuthGuard) : ClassActionApi {
    @JvmField
    val authGuardHolder: AppwriteAuthGuard = authGuard

    override suspend fun cancelLeave(
        enrollmentId: String
    ): Result<Unit> {
        // The enrollment id is sent under the session_id key, because sendNamedAction always uses
        // that key.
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
    ): Result<CoachPage<MyClassItem>> {
        // This uses the same action name as the three-section overload below; the two differ only
        // in the parameters sent and in how the response is parsed.
        return sendRequest(
            "my_classes",
            { addOptionalPageParams(status, cursor, limit) },
            { response -> ChatRowKind.parseSessionPage(response) as CoachPage<MyClassItem> }
        )
    }

    override suspend fun myFeedback(
        status: String?,
        cursor: String?,
        limit: Int?
    ): Result<CoachPage<CoachFeedback>> {
        return sendRequest(
            "my_feedback",
            { addOptionalPageParams(status, cursor, limit) },
            { response -> ChatRowKind.parseItemsWithCursor(response) as CoachPage<CoachFeedback> }
        )
    }

    override suspend fun myLedger(
        coachId: String?,
        cursor: String?
    ): Result<MyLedgerPage> {
        return sendRequest(
            "my_ledger",
            { putOpt("coach_id", coachId); putOpt("cursor", cursor) },
            { response -> ChatRowKind.parseBalancePage(response) as MyLedgerPage }
        )
    }

    override suspend fun myLessons(): Result<List<MyLessonAccount>> {
        // The parsed list is filtered to MyLessonAccount items, so entries of any other type are
        // dropped rather than failing a cast.
        return sendRequest(
            "my_lessons",
            { },
            { response -> (ChatRowKind.parseCoachBillings(response) as List<*>).filterIsInstance<MyLessonAccount>() }
        )
    }

    override suspend fun quit(
        sessionId: String
    ): Result<Unit> {
        return sendNamedAction("quit", sessionId)
    }

    suspend fun <T> sendRequest(
        actionName: String,
        block: JSONObject.() -> Unit,
        mapper: (ApiResult) -> T
    ): Result<T> {
        return try {
            // The body is built inside the try, so an exception from put or from the caller's
            // block also ends up as a failed Result.
            val json = JSONObject().put("action", actionName)
            json.block()

            val response = callFunction(
                authGuardHolder,
                "class-student",
                json
            )

            // ensureSuccess is called before mapping, so the mapper runs only if it returns
            // normally, and anything it throws lands in the catch below.
            ensureSuccess(response)
            Result.success(mapper(response))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The mapper ignores the response, giving Result<Unit>; the body is just the action plus the
     * id under session_id.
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
    ): Result<ClassSessionDetail> {
        return sendRequest(
            "session_detail",
            { put("session_id", sessionId) },
            { response -> ChatRowKind.parseSessionDetail(response) as ClassSessionDetail }
        )
    }

    /**
     * One "my_classes" request for all three sections: each cursor pages its own section, and
     * coachId narrows them to one coach. Failures are thrown, as the view model runs it in runCatching.
     */
    override suspend fun myClasses(
        upcomingCursor: String?,
        pastCursor: String?,
        feedbackCursor: String?,
        coachId: String?
    ): MyClassesPage {
        return sendRequest(
            "my_classes",
            {
                // putOpt omits null cursors and coach id, so a first load with all nulls sends
                // only the action.
                putOpt("upcoming_cursor", upcomingCursor)
                putOpt("past_cursor", pastCursor)
                putOpt("feedback_cursor", feedbackCursor)
                putOpt("coach_id", coachId)
            },
            { response ->
                val data = response.data
                // history and feedback are nested objects inside data, while the upcoming items
                // are parsed from data itself.
                val history = data?.optJSONObject("history")
                val feedback = data?.optJSONObject("feedback")
                // Each section reads its own next_cursor: upcoming from data, past from history
                // and feedback from feedback. A missing object leaves that cursor null. For the
                // past section, the response is copied with data set to the history object, so the
                // same session parser can be reused.
                MyClassesPage(
                    upcoming = (ChatRowKind.parseSessionPage(response) as CoachPage<MyClassItem>).items,
                    upcomingCursor = data?.let { AppUtils.optTrimmedString(it, "next_cursor") },
                    history = MyClassesHistory(
                        past = (ChatRowKind.parseSessionPage(response.copy(data = history)) as CoachPage<MyClassItem>).items,
                        nextCursor = history?.let { AppUtils.optTrimmedString(it, "next_cursor") },
                    ),
                    feedback = MyFeedbackPage(
                        items = AppUtils.optJSONObjectList(feedback, "items").mapNotNull(AppUtils::parseLessonNote),
                        nextCursor = feedback?.let { AppUtils.optTrimmedString(it, "next_cursor") },
                    ),
                )
            }
        ).getOrThrow()
    }
}

/** Adds the optional list filters; org.json's putOpt leaves out the null ones. */
internal fun JSONObject.addOptionalPageParams(status: String?, cursor: String?, limit: Int? = null) {
    putOpt("status", status)
    putOpt("cursor", cursor)
    putOpt("limit", limit)
}
