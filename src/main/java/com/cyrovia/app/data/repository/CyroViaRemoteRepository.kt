package com.cyrovia.app.data.repository

import api.TennisMateApi
import app.auth.AppwriteFunctionCaller
import app.coach.CoachStudentBrief
import java.util.concurrent.CancellationException
import org.json.JSONArray
import org.json.JSONObject
import remote.callFunction
import remote.ensureSuccess
import api.response.ApiResult
import app.chat.ui.AppUtils

class CyroViaRemoteRepository(
    authGuard: AppwriteFunctionCaller,
) : RemoteCyroViaRepository {
    /**
     * The caller held by this client is used for every function call in sendRequest.
     */
    val apiClient = TennisMateApi(6, authGuard)

    override suspend fun getStatus(): Result<CoachCounts> =
        callCoachClass(
            action = "status",
            addParams = { _ -> },
            mapResponse = { response ->
                val (body, account) = ResponseParser.skipEmptyBody(response)
                ResponseParser.parseCoachCounts(Pair(body ?: JSONObject(), account))
            },
        )

    override suspend fun getCoachCode(regenerate: Boolean): Result<Unit> =
        callCoachStudents(
            action = "coach_code",
            addParams = { params -> params.put("regenerate", regenerate) },
            mapResponse = ResponseParser.parseObjectBody,
        )

    override suspend fun addEntry(name: String, phone: String, tags: List<String>): Result<CoachStudentBrief> =
        callCoachStudents(
            action = "add",
            addParams = { params ->
                params.put("name", name)
                params.put("phone", phone)
                params.put("tags", JSONArray(tags))
            },
            mapResponse = { response -> parseStudent(response) },
        )

    override suspend fun claimCode(invite: String): Result<Unit> =
        callCoachStudents(
            action = "claim_code",
            addParams = { params -> params.put("invite", invite) },
            mapResponse = ResponseParser.parseRawObject,
        )

    /**
     * When pageSize is null, org.json's put removes the key, so the request simply has no
     * "pageSize" field.
     */
    override suspend fun listRecords(search: String, level: String, tag: String, sort: String, pageSize: Int?): Result<Unit> =
        callCoachStudents(
            action = "list",
            addParams = { params ->
                params.put("search", search)
                params.put("level", level)
                params.put("tag", tag)
                params.put("sort", sort)
                params.put("pageSize", pageSize)
            },
            mapResponse = ResponseParser.parseRecordList,
        )

    override suspend fun getDetail(sid: String): Result<StudentProfile> =
        callCoachStudents(
            action = "detail",
            addParams = { params -> params.put("sid", sid) },
            mapResponse = ResponseMapper.PROFILE,
        )

    override suspend fun updateRecord(sid: String, name: String, phone: String, location: String, notes: String): Result<CoachStudentBrief> =
        callCoachStudents(
            action = "update",
            addParams = { params ->
                params.put("sid", sid)
                params.put("name", name)
                params.put("phone", phone)
                params.put("location", location)
                params.put("notes", notes)
            },
            mapResponse = { response -> parseStudent(response) },
        )

    override suspend fun mergeRecords(fromSid: String, toSid: String): Result<Unit> =
        callCoachStudents(
            action = "merge",
            addParams = { params ->
                params.put("fromSid", fromSid)
                params.put("toSid", toSid)
            },
            mapResponse = ResponseMapper.MOVED,
        )

    override suspend fun upsertFeedback(sid: String, bookingId: String, text: String, tags: List<String>): Result<Unit> =
        callCoachStudents(
            action = "feedback_upsert",
            addParams = { params ->
                params.put("sid", sid)
                params.put("bookingId", bookingId)
                params.put("text", text)
                params.put("tags", JSONArray(tags))
            },
            mapResponse = ResponseParser.parseCreatedRecord,
        )

    override suspend fun addLedgerEntry(sid: String, kind: String, delta: Int, note: String, bookingId: String): Result<Unit> =
        callCoachStudents(
            action = "ledger_add",
            addParams = { params ->
                params.put("sid", sid)
                params.put("kind", kind)
                params.put("delta", delta)
                params.put("note", note)
                params.put("bookingId", bookingId)
            },
            mapResponse = ResponseParser.parseRecordE,
        )

    override suspend fun revertLedger(entryId: String): Result<Unit> =
        callCoachStudents(
            action = "ledger_revert",
            addParams = { params -> params.put("entryId", entryId) },
            mapResponse = ResponseParser.parseRecordF,
        )

    override suspend fun exportData(format: String): Result<Unit> =
        callCoachStudents(
            action = "export",
            addParams = { params -> params.put("format", format) },
            mapResponse = ResponseParser.parseExportData,
        )

    override suspend fun getStats(): Result<Unit> =
        callCoachStudents(
            action = "stats",
            addParams = { _ -> },
            mapResponse = ResponseParser.parseDashboardStats,
        )

    override suspend fun createSeries(input: ClassSeriesInput): Result<Unit> =
        callCoachClass(
            action = "series_create",
            addParams = { params -> addSeriesInputParams(params, input) },
            mapResponse = ResponseParser.parseTypedRecord,
        )

    override suspend fun listSeries(status: String): Result<Unit> =
        callCoachClass(
            action = "series_list",
            addParams = { params -> params.put("status", status) },
            mapResponse = ResponseParser.parseSeriesList,
        )

    override suspend fun getSeriesDetail(seriesId: String): Result<Unit> =
        callCoachClass(
            action = "series_detail",
            addParams = { params -> params.put("seriesId", seriesId) },
            mapResponse = ResponseParser.parseRawObjectC,
        )

    /**
     * A null applyToFuture is dropped from the request rather than sent as JSON null, because put
     * with null removes the key.
     */
    override suspend fun updateSeries(
        seriesId: String,
        input: ClassSeriesInput,
        applyToFuture: Boolean?,
    ): Result<Unit> =
        callCoachClass(
            action = "series_update",
            addParams = { params ->
                addSeriesInputParams(params, input)
                params.put("seriesId", seriesId)
                params.put("applyToFuture", applyToFuture)
            },
            mapResponse = ResponseParser.parseTypedRecordB,
        )

    override suspend fun setSeriesStatus(
        seriesId: String,
        status: String,
        applyToFuture: Boolean?,
    ): Result<Unit> =
        callCoachClass(
            action = "series_set_status",
            addParams = { params ->
                params.put("seriesId", seriesId)
                params.put("status", status)
                params.put("applyToFuture", applyToFuture)
            },
            mapResponse = ResponseParser.parseTypedRecordC,
        )

    override suspend fun getSeriesCode(seriesId: String, regenerate: Boolean): Result<Unit> =
        callCoachClass(
            action = "series_code",
            addParams = { params ->
                params.put("seriesId", seriesId)
                params.put("regenerate", regenerate)
            },
            mapResponse = { response ->
                ResponseParser.parseTypedRecordD(ResponseParser.skipTypedRecord(response)?.data)
            },
        )

    override suspend fun addRoster(sessionId: String, sids: List<String>): Result<Unit> =
        callCoachClass(
            action = "roster_add",
            addParams = { params ->
                params.put("sessionId", sessionId)
                params.put("sids", JSONArray(sids))
            },
            mapResponse = ResponseParser.parseTypedRecordE,
        )

    override suspend fun removeRoster(sessionId: String, sid: String): Result<Unit> =
        callCoachClass(
            action = "roster_remove",
            addParams = { params ->
                params.put("sessionId", sessionId)
                params.put("sid", sid)
            },
            mapResponse = ResponseParser.parseTypedRecordF,
        )

    override suspend fun confirmAttendance(sessionId: String, entries: ArrayList<RosterAttendanceEntry>): Result<Unit> =
        callCoachClass(
            action = "attendance_confirm",
            addParams = { params ->
                params.put("sessionId", sessionId)
                params.put("entries", JSONArray().apply {
                    // Each entry becomes {"sid", "status"}. An empty list sends an empty array
                    // rather than omitting "entries".
                    entries.forEach { entry -> put(JSONObject().put("sid", entry.sid).put("status", entry.status)) }
                })
            },
            mapResponse = ResponseParser.parseRosterResult,
        )

    /**
     * With a null seriesId the request carries only "action", since put with null removes the key.
     */
    override suspend fun listSessions(seriesId: String?): Result<Unit> =
        callCoachClass(
            action = "session_list",
            addParams = { params -> params.put("seriesId", seriesId) },
            mapResponse = ResponseParser.parseSessionPageAlt,
        )

    override suspend fun updateSession(sessionId: String, patch: ClassSessionUpdateInput): Result<Unit> =
        callCoachClass(
            action = "session_update",
            addParams = { params ->
                params.put("sessionId", sessionId)
                params.put("patch", JSONObject().apply {
                    // Only non-null patch fields are written. If all three are null, an empty
                    // "patch" object is still sent.
                    patch.whenAt?.let { put("whenAt", it) }
                    patch.venue?.let { put("venue", it) }
                    patch.city?.let { put("city", it) }
                })
            },
            mapResponse = { response ->
                ResponseParser.parseRawObjectB(ResponseParser.skipRawObject(response) ?: Pair(null, null))
            },
        )

    override suspend fun getSessionRoster(sessionId: String): Result<Unit> =
        callCoachClass(
            action = "session_roster",
            addParams = { params -> params.put("sessionId", sessionId) },
            mapResponse = ResponseParser.parseSessionRoster,
        )

    override suspend fun setSessionLeave(sessionId: String, sid: String, isLeave: Boolean): Result<Unit> =
        callCoachClass(
            action = "session_set_leave",
            addParams = { params ->
                params.put("sessionId", sessionId)
                params.put("sid", sid)
                params.put("isLeave", isLeave)
            },
            mapResponse = ResponseParser.parseSingleObjectB,
        )

    override suspend fun removeSessionStudent(sessionId: String, sid: String): Result<Unit> =
        callCoachClass(
            action = "session_remove_student",
            addParams = { params ->
                params.put("sessionId", sessionId)
                params.put("sid", sid)
            },
            mapResponse = ResponseParser.parseSingleObject,
        )

    override suspend fun cancelSession(sessionId: String, reason: String): Result<Unit> =
        callCoachClass(
            action = "session_cancel",
            addParams = { params ->
                params.put("sessionId", sessionId)
                params.put("reason", reason)
            },
            mapResponse = ResponseParser.parseNotification,
        )

    /**
     * Shared by createSeries and updateSeries, so both send the same field set. Adding a field
     * here changes both requests.
     */
    private fun addSeriesInputParams(params: JSONObject, input: ClassSeriesInput) {
        params.put("seatCount", input.seatCount)
        params.put("price", input.price)
        params.put("courtFee", input.courtFee)
        params.put("title", input.title)
        params.put("venue", input.venue)
        params.put("city", input.city)
        params.put("startDate", input.startDate)
        params.put("endDate", input.endDate)
        // weekdays is sent as a JSON array, not as the list's string form.
        params.put("weekdays", JSONArray(input.weekdays))
        params.put("timeOfDay", input.timeOfDay)
    }

    /**
     * Actions passed through here go to the "coach-students" function. Moving an action to the
     * other helper changes which function receives it.
     */
    suspend fun <T> callCoachStudents(
        action: String,
        addParams: (JSONObject) -> Unit,
        mapResponse: (ApiResult) -> T,
    ): Result<T> = sendRequest("coach-students", action, addParams, mapResponse)

    /**
     * Actions passed through here go to the "coach-class" function, for example status and the
     * series, roster and session actions.
     */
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
            val params = JSONObject().put("action", action)
            // addParams runs after "action" is set, so a lambda that puts "action" would replace
            // the requested action.
            addParams(params)

            // Every request in this class goes through this caller. A failed cast throws
            // ClassCastException, which the generic catch below turns into a failed Result.
            val response = callFunction(apiClient.caller as AppwriteFunctionCaller, fnId, params)
            // mapResponse runs only after ensureSuccess returns, so parsers never see a response
            // it rejected.
            ensureSuccess(response)

            // Exceptions thrown while mapping also become a failed Result, for example
            // parseStudent finding no student.
            Result.success(mapResponse(response))
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            Result.failure(error)
        }

    /**
     * Fails with IllegalStateException when data is null or has no "student" object. sendRequest
     * reports that as a failed Result, not a crash.
     */
    internal fun parseStudent(response: ApiResult): CoachStudentBrief {
        val data = response.data
        return AppUtils.parseRosterMember(data?.optJSONObject("student"))
            ?: throw IllegalStateException("响应里没有学员")
    }
}
