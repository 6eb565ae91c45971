/*
 * Sends coach requests to two remote functions, "coach-students" for student records, share codes,
 * ledger, feedback, stats and export, and "coach-class" for class series, sessions, rosters and
 * attendance, and turns each reply into a typed Result. Every public method builds a request
 * through callCoachStudents or callCoachClass, which hand it to sendRequest. sendRequest puts the
 * action name into a JSON body, lets the caller's lambda add its fields, calls the function
 * through the auth guard, checks the reply and maps it. Any exception other than cancellation
 * comes back as Result.failure, so callers branch on the Result and never catch.
 */
package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import app.coach.AttendanceConfirmResult
import app.coach.AttendanceMark
import app.coach.ClassRosterChange
import app.coach.ClassSeries
import app.coach.ClassSeriesDetail
import app.coach.ClassSeriesResult
import app.coach.ClassSeriesRoster
import app.coach.ClassSessionBrief
import app.coach.ClassSessionCancelResult
import app.coach.ClassSessionRoster
import app.coach.CoachMonthExport
import app.coach.CoachPage
import app.coach.CoachShareCode
import app.coach.CoachStats
import app.coach.CoachStatus
import app.coach.CoachStudentBrief
import app.coach.CoachStudentDetail
import app.coach.CoachStudentList
import app.coach.CoachStudentMergeResult
import app.coach.CoachWorkbenchStatus
import app.coach.LedgerChangeResult
import app.coach.RosterAddResult
import java.util.concurrent.CancellationException
import org.json.JSONArray
import org.json.JSONObject
import remote.callFunction
import remote.ensureSuccess
import api.response.ApiResult
import app.chat.ui.AppUtils

/**
 * Serves both repository interfaces from one class; it keeps no state apart from the guard, so
 * calls do not depend on each other's order.
 */
class CyroViaRemoteRepository(
    authGuard: AppwriteAuthGuard,
) : RemoteRepository, CoachClassRepository {
    /**
     * Passed as the client to every callFunction call in sendRequest; it is public and holds the
     * same guard object the constructor received.
     */
    val apiClient = authGuard

    /**
     * Sends the bare "status" action with no extra fields; a parsed value that is not a
     * CoachStatus throws ClassCastException inside mapResponse, which sendRequest returns as a
     * failure.
     */
    override suspend fun getStatus(): Result<CoachStatus> =
        callCoachClass(
            action = "status",
            addParams = { _ -> },
            mapResponse = { response -> ChatRowKind.parseCoachCounts(response) as CoachStatus },
        )

    /** status, then session_list for the sessions; a failure of either fails the whole. */
    override suspend fun getCoachWorkbenchStatus(): Result<CoachWorkbenchStatus> =
        getStatus().mapCatching { status ->
            CoachWorkbenchStatus(status, listSessions(null).getOrThrow().items)
        }.onFailure { error -> if (error is CancellationException) throw error }

    /**
     * regenerate is always sent, false included, so the server is told explicitly whether to issue
     * a new code.
     */
    override suspend fun getCoachCode(regenerate: Boolean): Result<CoachShareCode> =
        callCoachStudents(
            action = "coach_code",
            addParams = { params -> params.put("regenerate", regenerate) },
            mapResponse = { ChatRowKind.parseObjectBody(it) as CoachShareCode },
        )

    /**
     * seriesIds goes as a JSON array even when empty, so "add" with no series sends series_ids:
     * [].
     */
    override suspend fun addEntry(name: String, billing: String, seriesIds: List<String>): Result<CoachStudentBrief> =
        callCoachStudents(
            action = "add",
            addParams = { params ->
                params.put("name", name)
                params.put("billing", billing)
                params.put("series_ids", JSONArray(seriesIds))
            },
            mapResponse = { response -> parseStudent(response) },
        )

    /**
     * Uses the same result type as getCoachCode but a different parser for the reply.
     */
    override suspend fun claimCode(invite: String): Result<CoachShareCode> =
        callCoachStudents(
            action = "claim_code",
            addParams = { params -> params.put("invite", invite) },
            mapResponse = { ChatRowKind.parseRawObject(it) as CoachShareCode },
        )

    /**
     * org.json drops a key when put is given null, so only the filters that are set are sent;
     * search is always present, even as an empty string. For example, listRecords("", null, null,
     * "name", 20) sends action, search, sort and pageSize only.
     */
    override suspend fun listRecords(search: String, status: String?, cursor: String?, sort: String?, pageSize: Int?): Result<CoachStudentList> =
        callCoachStudents(
            action = "list",
            addParams = { params ->
                params.put("search", search)
                params.put("status", status)
                params.put("cursor", cursor)
                params.put("sort", sort)
                params.put("pageSize", pageSize)
            },
            mapResponse = { ResponseMapper.ITEMS(it) as CoachStudentList },
        )

    override suspend fun getDetail(sid: String): Result<CoachStudentDetail> =
        callCoachStudents(
            action = "detail",
            addParams = { params -> params.put("sid", sid) },
            mapResponse = { ResponseMapper.PROFILE(it) as CoachStudentDetail },
        )

    /**
     * Null arguments are left out of the body, so a call with only status set sends sid and status
     * and nothing for alias, booking_policy_id or pay_model.
     */
    override suspend fun updateRecord(sid: String, alias: String?, bookingPolicyId: String?, payModel: String?, status: String?): Result<CoachStudentBrief> =
        callCoachStudents(
            action = "update",
            addParams = { params ->
                params.put("sid", sid)
                params.put("alias", alias)
                params.put("booking_policy_id", bookingPolicyId)
                params.put("pay_model", payModel)
                params.put("status", status)
            },
            mapResponse = { response -> parseStudent(response) },
        )

    /**
     * The two ids use camelCase keys, unlike the snake_case keys of update and ledger_add.
     */
    override suspend fun mergeRecords(fromSid: String, toSid: String): Result<CoachStudentMergeResult> =
        callCoachStudents(
            action = "merge",
            addParams = { params ->
                params.put("fromSid", fromSid)
                params.put("toSid", toSid)
            },
            mapResponse = { ResponseMapper.MOVED(it) as CoachStudentMergeResult },
        )

    /**
     * matchId is sent under bookingId and focus under tags; the reply body is ignored and success
     * maps to Unit.
     */
    override suspend fun upsertFeedback(studentId: String, matchId: String, text: String, focus: List<String>): Result<Unit> =
        callCoachStudents(
            action = "feedback_upsert",
            addParams = { params ->
                params.put("sid", studentId)
                params.put("bookingId", matchId)
                params.put("text", text)
                params.put("tags", JSONArray(focus))
            },
            mapResponse = { },
        )

    /**
     * delta is sent as a signed integer as given; expires_on is omitted when expiresOn is null.
     */
    override suspend fun addLedgerEntry(sid: String, kind: String, delta: Int, note: String, expiresOn: String?): Result<LedgerChangeResult> =
        callCoachStudents(
            action = "ledger_add",
            addParams = { params ->
                params.put("sid", sid)
                params.put("kind", kind)
                params.put("delta", delta)
                params.put("note", note)
                params.put("expires_on", expiresOn)
            },
            mapResponse = { ChatRowKind.parseSingleRecord(it) as LedgerChangeResult },
        )

    /**
     * Only the entry id is sent; the returned change is parsed by a different parser from
     * ledger_add.
     */
    override suspend fun revertLedger(entryId: String): Result<LedgerChangeResult> =
        callCoachStudents(
            action = "ledger_revert",
            addParams = { params -> params.put("entryId", entryId) },
            mapResponse = { ChatRowKind.parseSingleRecordAlt(it) as LedgerChangeResult },
        )

    override suspend fun exportData(month: String): Result<CoachMonthExport> =
        callCoachStudents(
            action = "export",
            addParams = { params -> params.put("month", month) },
            mapResponse = { ChatRowKind.parseMonthlyStatement(it) as CoachMonthExport },
        )

    override suspend fun getStats(): Result<CoachStats> =
        callCoachStudents(
            action = "stats",
            addParams = { _ -> },
            mapResponse = { ChatRowKind.parseDashboardStats(it) as CoachStats },
        )

    override suspend fun createSeries(input: ClassSeriesInput): Result<ClassSeriesResult> =
        callCoachClass(
            action = "series_create",
            addParams = { params -> addSeriesInputParams(params, input) },
            mapResponse = { ChatRowKind.parseExtraRecord(it) as ClassSeriesResult },
        )

    /**
     * The parsed value must be a List or the cast fails the call; elements that are not
     * ClassSeries are dropped by filterIsInstance instead of failing it.
     */
    override suspend fun listSeries(status: String): Result<List<ClassSeries>> =
        callCoachClass(
            action = "series_list",
            addParams = { params -> params.put("status", status) },
            mapResponse = { (ChatRowKind.parseSeriesList(it) as List<*>).filterIsInstance<ClassSeries>() },
        )

    override suspend fun getSeriesDetail(seriesId: String): Result<ClassSeriesDetail> =
        callCoachClass(
            action = "series_detail",
            addParams = { params -> params.put("seriesId", seriesId) },
            mapResponse = { ChatRowKind.parseSeriesOverview(it) as ClassSeriesDetail },
        )

    /**
     * The input fields are written first and seriesId and applyToFuture after them, so those two
     * keys win over any same-named keys the input writes; a null applyToFuture is omitted.
     */
    override suspend fun updateSeries(
        seriesId: String,
        input: ClassSeriesInput,
        applyToFuture: Boolean?,
    ): Result<ClassSeriesResult> =
        callCoachClass(
            action = "series_update",
            addParams = { params ->
                addSeriesInputParams(params, input)
                params.put("seriesId", seriesId)
                params.put("applyToFuture", applyToFuture)
            },
            mapResponse = { ChatRowKind.parseRecordEAlt(it) as ClassSeriesResult },
        )

    /**
     * applyToFuture is left out when null, so the request then carries only seriesId and status.
     */
    override suspend fun setSeriesStatus(
        seriesId: String,
        status: String,
        applyToFuture: Boolean?,
    ): Result<ClassSeriesResult> =
        callCoachClass(
            action = "series_set_status",
            addParams = { params ->
                params.put("seriesId", seriesId)
                params.put("status", status)
                params.put("applyToFuture", applyToFuture)
            },
            mapResponse = { ChatRowKind.parseRecordE(it) as ClassSeriesResult },
        )

    override suspend fun getSeriesCode(seriesId: String, regenerate: Boolean): Result<CoachShareCode> =
        callCoachClass(
            action = "series_code",
            addParams = { params ->
                params.put("seriesId", seriesId)
                params.put("regenerate", regenerate)
            },
            mapResponse = { response -> ChatRowKind.parseRawObjectB(response) as CoachShareCode },
        )

    /**
     * A reply with no data object is read as an empty one, and a missing limit_reached becomes
     * false, so this mapper builds its result itself instead of casting a parser's output.
     */
    override suspend fun addRoster(sessionId: String, sids: List<String>): Result<RosterAddResult> =
        callCoachClass(
            action = "roster_add",
            addParams = { params ->
                params.put("sessionId", sessionId)
                params.put("sids", JSONArray(sids))
            },
            mapResponse = { response ->
                val data = response.data ?: JSONObject()
                RosterAddResult(AppUtils.optStringList(data, "added"), AppUtils.optStringList(data, "skipped"), AppUtils.optBoolean(data, "limit_reached") ?: false)
            },
        )

    /**
     * Removes one student id from a session; the reply is read as a series roster, not a session
     * roster.
     */
    override suspend fun removeRoster(sessionId: String, sid: String): Result<ClassSeriesRoster> =
        callCoachClass(
            action = "roster_remove",
            addParams = { params ->
                params.put("sessionId", sessionId)
                params.put("sid", sid)
            },
            mapResponse = { ChatRowKind.parseTypedRecordAlt(it) as ClassSeriesRoster },
        )

    /**
     * entries becomes a JSON array of {sid, status} objects in list order; an empty list sends an
     * empty array.
     */
    override suspend fun confirmAttendance(sessionId: String, entries: List<AttendanceMark>): Result<AttendanceConfirmResult> =
        callCoachClass(
            action = "attendance_confirm",
            addParams = { params ->
                params.put("sessionId", sessionId)
                params.put("entries", JSONArray().apply {
                    // Each mark contributes its studentId under the key "sid".
                    entries.forEach { entry -> put(JSONObject().put("sid", entry.studentId).put("status", entry.status)) }
                })
            },
            mapResponse = { ChatRowKind.parseRosterResult(it) as AttendanceConfirmResult },
        )

    /**
     * A null seriesId is omitted from the body; getCoachWorkbenchStatus uses this null form.
     */
    override suspend fun listSessions(seriesId: String?): Result<CoachPage<ClassSessionBrief>> =
        callCoachClass(
            action = "session_list",
            addParams = { params -> params.put("seriesId", seriesId) },
            mapResponse = { ChatRowKind.parseSessionPageAlt(it) as CoachPage<ClassSessionBrief> },
        )

    /**
     * The patch holds only the fields that were set, because putOpt skips null values, so
     * unchanged fields are not sent; if the reply lacks data or a "session" object, parseMatch
     * receives null.
     */
    override suspend fun updateSession(sessionId: String, patch: ClassSessionUpdateInput): Result<ClassSessionBrief?> =
        callCoachClass(
            action = "session_update",
            addParams = { params ->
                params.put("sessionId", sessionId)
                params.put("patch", JSONObject().apply {
                    // Times, venue and location keys are snake_case on the wire, matching the
                    // server's field names used elsewhere in this class.
                    putOpt("start_time", patch.startTime); putOpt("end_time", patch.endTime)
                    putOpt("venue_name", patch.venueName); putOpt("district", patch.district)
                    putOpt("location_region", patch.locationRegion); putOpt("latitude", patch.latitude)
                    putOpt("longitude", patch.longitude); putOpt("note", patch.note)
                })
            },
            mapResponse = { response -> AppUtils.parseMatch(response.data?.optJSONObject("session")) },
        )

    override suspend fun getSessionRoster(sessionId: String): Result<ClassSessionRoster> =
        callCoachClass(
            action = "session_roster",
            addParams = { params -> params.put("sessionId", sessionId) },
            mapResponse = { ChatRowKind.parseSessionRoster(it) as ClassSessionRoster },
        )

    /**
     * isLeave is always sent, so the same action both sets and clears leave for one student.
     */
    override suspend fun setSessionLeave(sessionId: String, sid: String, isLeave: Boolean): Result<ClassRosterChange> =
        callCoachClass(
            action = "session_set_leave",
            addParams = { params ->
                params.put("sessionId", sessionId)
                params.put("sid", sid)
                params.put("isLeave", isLeave)
            },
            mapResponse = { ChatRowKind.parseSingleObjectAlt(it) as ClassRosterChange },
        )

    override suspend fun removeSessionStudent(sessionId: String, sid: String): Result<ClassRosterChange> =
        callCoachClass(
            action = "session_remove_student",
            addParams = { params ->
                params.put("sessionId", sessionId)
                params.put("sid", sid)
            },
            mapResponse = { ChatRowKind.parseSingleObject(it) as ClassRosterChange },
        )

    /**
     * reason is sent as given, empty string included, since a non-null String is never dropped by
     * put.
     */
    override suspend fun cancelSession(sessionId: String, reason: String): Result<ClassSessionCancelResult> =
        callCoachClass(
            action = "session_cancel",
            addParams = { params ->
                params.put("sessionId", sessionId)
                params.put("reason", reason)
            },
            mapResponse = { ChatRowKind.parseNotification(it) as ClassSessionCancelResult },
        )

    /**
     * Shared by createSeries and updateSeries so both write the series input into the body the
     * same way; it writes straight into the caller's params object.
     */
    private fun addSeriesInputParams(params: JSONObject, input: ClassSeriesInput) {
        input.writeToBody(params)
    }

    /**
     * Differs from callCoachClass only in the function id it passes to sendRequest.
     */
    suspend fun <T> callCoachStudents(
        action: String,
        addParams: (JSONObject) -> Unit,
        mapResponse: (ApiResult) -> T,
    ): Result<T> = sendRequest("coach-students", action, addParams, mapResponse)

    suspend fun <T> callCoachClass(
        action: String,
        addParams: (JSONObject) -> Unit,
        mapResponse: (ApiResult) -> T,
    ): Result<T> = sendRequest("coach-class", action, addParams, mapResponse)

    // Cancellation is rethrown; any other error becomes a failed Result.
    suspend fun <T> sendRequest(
        fnId: String,
        action: String,
        addParams: (JSONObject) -> Unit,
        mapResponse: (ApiResult) -> T,
    ): Result<T> =
        try {
            // action is written before addParams runs, so a lambda that puts its own "action" key
            // would replace it.
            val params = JSONObject().put("action", action)
            addParams(params)

            // Every request in this class goes through this caller.
            val response = callFunction(apiClient, fnId, params)
            // Mapping runs only after ensureSuccess returns without throwing, so mapResponse is
            // never reached for a reply it rejects.
            ensureSuccess(response)

            // Exceptions from mapResponse, such as a failed cast or parseStudent finding no
            // student, land in the catch below and become a failure.
            Result.success(mapResponse(response))
        } catch (error: CancellationException) {
            // Cancellation must propagate so coroutine cancellation keeps working; catching it as
            // an Exception would turn it into an ordinary failed Result.
            throw error
        } catch (error: Exception) {
            // Every other exception from building, calling, checking or mapping becomes a failed
            // Result instead of reaching the caller.
            Result.failure(error)
        }

    /**
     * Reads the "student" object from the reply's data; when data or that object is missing, or
     * the parser returns null, it throws IllegalStateException, which sendRequest returns as a
     * failure.
     */
    fun parseStudent(response: ApiResult): CoachStudentBrief {
        val data = response.data
        // Used by addEntry and updateRecord, which both expect the reply to carry the changed
        // student under "student".
        return AppUtils.parseRosterMember(data?.optJSONObject("student"))
            ?: throw IllegalStateException("响应里没有学员")
    }
}
