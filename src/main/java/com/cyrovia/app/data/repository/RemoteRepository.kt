/*
 * Declares the coach's remote calls as two interfaces: RemoteRepository holds the share code,
 * student, ledger, export, stats, series and roster calls, and CoachClassRepository extends it
 * with per-session attendance, edits, leave, removal and cancellation. Every call suspends and
 * returns a kotlin Result, so a failure comes back as a value to unwrap rather than a throw. An
 * implementer of CoachClassRepository must answer both sets.
 */
package com.cyrovia.app.data.repository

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

/** The coach's tools (server functions "coach-class" and "coach-students"), as the coach view models call them. */
interface RemoteRepository {
    suspend fun getStatus(): Result<CoachStatus>

    /** The status together with this week's sessions. */
    suspend fun getCoachWorkbenchStatus(): Result<CoachWorkbenchStatus>

    /**
     * [regenerate] picks between asking for a fresh code and reading the current one.
     */
    suspend fun getCoachCode(regenerate: Boolean): Result<CoachShareCode>

    /**
     * [seriesIds] may be empty; the created student comes back as a brief.
     */
    suspend fun addEntry(name: String, billing: String, seriesIds: List<String>): Result<CoachStudentBrief>

    suspend fun claimCode(invite: String): Result<CoachShareCode>

    /**
     * Paged: pass the previous page's cursor, or null for the first; sort and pageSize are left
     * unset unless given.
     */
    suspend fun listRecords(search: String, status: String?, cursor: String?, sort: String? = null, pageSize: Int? = null): Result<CoachStudentList>

    suspend fun getDetail(sid: String): Result<CoachStudentDetail>

    /**
     * Each nullable argument is optional in the call; the updated student comes back as a brief.
     */
    suspend fun updateRecord(sid: String, alias: String?, bookingPolicyId: String?, payModel: String?, status: String?): Result<CoachStudentBrief>

    /**
     * Order matters: [fromSid] is merged into [toSid].
     */
    suspend fun mergeRecords(fromSid: String, toSid: String): Result<CoachStudentMergeResult>

    suspend fun upsertFeedback(studentId: String, matchId: String, text: String, focus: List<String>): Result<Unit>

    /**
     * [delta] is a signed count; [expiresOn] is optional.
     */
    suspend fun addLedgerEntry(sid: String, kind: String, delta: Int, note: String, expiresOn: String?): Result<LedgerChangeResult>

    suspend fun revertLedger(entryId: String): Result<LedgerChangeResult>

    suspend fun exportData(month: String): Result<CoachMonthExport>

    suspend fun getStats(): Result<CoachStats>

    suspend fun createSeries(input: ClassSeriesInput): Result<ClassSeriesResult>

    suspend fun listSeries(status: String): Result<List<ClassSeries>>

    suspend fun getSeriesDetail(seriesId: String): Result<ClassSeriesDetail>

    /**
     * [applyToFuture] is nullable, so callers have three choices: true, false or unset.
     */
    suspend fun updateSeries(seriesId: String, input: ClassSeriesInput, applyToFuture: Boolean?): Result<ClassSeriesResult>

    suspend fun setSeriesStatus(seriesId: String, status: String, applyToFuture: Boolean?): Result<ClassSeriesResult>

    suspend fun getSeriesCode(seriesId: String, regenerate: Boolean): Result<CoachShareCode>

    /**
     * Takes several students at once, while removeRoster takes one.
     */
    suspend fun addRoster(sessionId: String, sids: List<String>): Result<RosterAddResult>

    suspend fun removeRoster(sessionId: String, sid: String): Result<ClassSeriesRoster>

    /**
     * [seriesId] may be null.
     */
    suspend fun listSessions(seriesId: String?): Result<CoachPage<ClassSessionBrief>>

    suspend fun getSessionRoster(sessionId: String): Result<ClassSessionRoster>
}

/** The session tools of the coach ("coach-class"), as the session screen calls them. */
interface CoachClassRepository : RemoteRepository {
    suspend fun confirmAttendance(sessionId: String, entries: List<AttendanceMark>): Result<AttendanceConfirmResult>

    /**
     * The result's brief is nullable, so a success may carry no session.
     */
    suspend fun updateSession(sessionId: String, patch: ClassSessionUpdateInput): Result<ClassSessionBrief?>

    suspend fun setSessionLeave(sessionId: String, sid: String, isLeave: Boolean): Result<ClassRosterChange>

    suspend fun removeSessionStudent(sessionId: String, sid: String): Result<ClassRosterChange>

    /**
     * Unlike most other calls here, cancelling requires a non-null reason.
     */
    suspend fun cancelSession(sessionId: String, reason: String): Result<ClassSessionCancelResult>
}
