/*
 * Parses the JSON data of an ApiResult into coach-student models. The branch is chosen by a kind
 * code that is fixed when the instance is built. Callers use the shared PROFILE, MOVED or ITEMS
 * instance as a function from ApiResult to Any?, and cast the result to CoachStudentDetail,
 * CoachStudentMergeResult or CoachStudentList to match.
 */
package com.cyrovia.app.data.repository

import api.response.ApiResult
import app.chat.ui.AppUtils as JsonFields
import app.coach.ClassSeriesRef
import app.coach.CoachStudentCounts
import app.coach.CoachStudentDetail
import app.coach.CoachStudentList
import app.coach.CoachStudentMergeResult
import app.coach.StudentAttendanceRecord

/**
 * The private constructor limits instances to the three companion values. Any kind other than 0 or
 * 1 takes the list branch.
 */
internal class ResponseMapper private constructor(
    private val kind: Int
) : (ApiResult) -> Any? {
    override fun invoke(input: ApiResult): Any? {
        return when (kind) {
            0 -> {
                val data = input.data
                val student = JsonFields.parseRosterMember(data?.optJSONObject("student"))
                // The top-level "balance" field wins. If it is absent, the parsed student's
                // balance is used, and then 0. For example, data without "balance" and a student
                // balance of 5 gives 5.
                val balance =
                    data?.let { json -> JsonFields.optInt(json, "balance") } ?: student?.balance ?: 0
                // Entries that parseLedgerEntry maps to null are dropped, so the ledger can be
                // shorter than the JSON list.
                val ledger = buildList {
                    JsonFields.optJSONObjectList(data, "ledger").forEach { item ->
                        JsonFields.parseLedgerEntry(item)?.let(::add)
                    }
                }
                // Every attendance item is kept, unlike ledger and feedback entries. A missing
                // "deducted" value becomes 0.
                val attendance = JsonFields.optJSONObjectList(data, "attendance").map { item ->
                    StudentAttendanceRecord(
                        matchId = JsonFields.optTrimmedString(item, "match_id"),
                        sessionStart = JsonFields.optTrimmedString(item, "session_start"),
                        title = JsonFields.optTrimmedString(item, "title"),
                        status = JsonFields.optTrimmedString(item, "status"),
                        deducted = JsonFields.optInt(item, "deducted") ?: 0
                    )
                }
                val feedback = buildList {
                    JsonFields.optJSONObjectList(data, "feedback").forEach { item ->
                        JsonFields.parseLessonNote(item)?.let(::add)
                    }
                }
                // A missing series_id becomes an empty string, while title stays nullable.
                val series = JsonFields.optJSONObjectList(data, "series").map { item ->
                    ClassSeriesRef(
                        seriesId = JsonFields.optTrimmedString(item, "series_id").orEmpty(),
                        title = JsonFields.optTrimmedString(item, "title")
                    )
                }
                CoachStudentDetail(
                    student = student,
                    balance = balance,
                    ledger = ledger,
                    attendance = attendance,
                    feedback = feedback,
                    series = series
                )
            }

            1 -> {
                val data = input.data
                // Each moved count is 0 when the "moved" object or that field is absent.
                val movedJson = data?.optJSONObject("moved")
                CoachStudentMergeResult(
                    student = JsonFields.parseRosterMember(data?.optJSONObject("student")),
                    movedLedger = movedJson?.let { json -> JsonFields.optInt(json, "ledger") } ?: 0,
                    movedAttendance = movedJson?.let { json -> JsonFields.optInt(json, "attendance") } ?: 0,
                    movedFeedback = movedJson?.let { json -> JsonFields.optInt(json, "feedback") } ?: 0
                )
            }

            else -> {
                val data = input.data
                // Roster entries that parseRosterMember rejects are skipped.
                val items = buildList {
                    JsonFields.optJSONObjectList(data, "items").forEach { item ->
                        JsonFields.parseRosterMember(item)?.let(::add)
                    }
                }
                // When the "counts" object is absent, counts is null. Inside a present object,
                // each missing field becomes 0.
                val counts = data?.optJSONObject("counts")?.let { json ->
                    CoachStudentCounts(
                        JsonFields.optInt(json, "active") ?: 0,
                        JsonFields.optInt(json, "unclaimed") ?: 0,
                        JsonFields.optInt(json, "low_balance") ?: 0,
                        JsonFields.optInt(json, "owing") ?: 0
                    )
                }
                // nextCursor is null when data is null or when optTrimmedString yields null.
                CoachStudentList(
                    items = items,
                    nextCursor = data?.let { json -> JsonFields.optTrimmedString(json, "next_cursor") },
                    counts = counts
                )
            }
        }
    }

    companion object {
        val PROFILE = ResponseMapper(0)
        val MOVED = ResponseMapper(1)
        val ITEMS = ResponseMapper(2)
    }
}
