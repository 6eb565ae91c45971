/*
 * Turns a network response into a typed model, where the integer passed at construction decides
 * which payload shape is read. Callers pass each instance around as a one-argument function and
 * call it with either an `ApiResult` or a bare `JSONObject`, depending on the selector. Each
 * branch reads fields through `AppUtils` helpers, fills missing numbers and flags with zero or
 * false, and drops list items whose parser returns null. The shared, stateless instances in the
 * companion object are the only constructions in this file, and several selectors run identical
 * code.
 */
package com.cyrovia.app.data.repository

import api.response.ApiResult
import app.coach.AttendanceConfirmResult
import app.coach.AttendanceOutcome
import app.coach.ClassSeriesDetail
import app.coach.ClassSessionCancelResult
import app.coach.ClassSessionDetail
import app.coach.ClassSessionMe
import app.coach.ClassSessionRoster
import app.coach.ClassStudentActionResult
import app.coach.CoachMonthExport
import app.coach.CoachPage
import app.coach.CoachStats
import app.coach.CoachStatus
import app.coach.CoachStatusCounts
import app.coach.ExpiringLessons
import app.coach.ExportSessionRow
import app.coach.ExportStudentRow
import app.coach.MyClassItem
import app.coach.MyLedgerPage
import app.coach.MyLessonAccount
import kotlin.jvm.internal.Lambda
import org.json.JSONObject
import app.chat.ui.AppUtils

/** Shared response parser; [selector] picks which API payload is parsed. */
class ChatRowKind(
  arity: Int,
  val selector: Int,
) : Lambda<Any?>(arity), Function1<Any?, Any?> {

  /**
   * Each call is a plain `when` on the fixed selector, so an instance always parses the same
   * shape. A wrong input type fails at the cast with a `ClassCastException`, not at a field
   * lookup.
   */
  override fun invoke(input: Any?): Any? = when (selector) {
    // Coach status: `is_coach` and `tools_enabled` default to false, and the four counts default
    // to zero each.
    29 -> {
        val res = input as ApiResult
        // A null `data` is swapped for an empty object, so the booleans below still resolve, to
        // false and false, rather than needing null checks.
        val data = res.data ?: JSONObject()
        // `counts` stays null when the payload has no `counts` object, so callers can tell "no
        // counts sent" apart from all-zero counts.
        val counts = data.optJSONObject("counts")?.let {
            CoachStatusCounts(
                AppUtils.optInt(it, "active_series") ?: 0,
                AppUtils.optInt(it, "active_students") ?: 0,
                AppUtils.optInt(it, "sessions_this_week") ?: 0,
                AppUtils.optInt(it, "pending_confirm") ?: 0,
            )
        }
        CoachStatus(
            isCoach = AppUtils.optBoolean(data, "is_coach") ?: false,
            toolsEnabled = AppUtils.optBoolean(data, "tools_enabled") ?: false,
            counts = counts,
        )
    }
    // Thirty-day stats: the first four values come from the nested `last_30d` object and the fifth
    // from the top level of `data`.
    28 -> {
        val res = input as ApiResult
        val data = res.data
        // If `last_30d` is absent, the first four values become 0 while `low_balance_students` can
        // still be read, so the result can look like (0, 0, 0, 0, 3).
        val last30 = data?.optJSONObject("last_30d")
        CoachStats(
            last30?.let { AppUtils.optInt(it, "attended_student_sessions") } ?: 0,
            last30?.let { AppUtils.optInt(it, "attended_students") } ?: 0,
            last30?.let { AppUtils.optInt(it, "new_students") } ?: 0,
            last30?.let { AppUtils.optInt(it, "referred_users") } ?: 0,
            data?.let { AppUtils.optInt(it, "low_balance_students") } ?: 0,
        )
    }
    // Runs the same code as selector 25.
    27 -> {
        val res = input as ApiResult
        val data = res.data
        val entry = AppUtils.parseRosterEntry(data)
        entry
    }
    // Session roster: `students` and `waitlist` go through the same student parser, and entries it
    // rejects are dropped, so both lists may be shorter than the JSON arrays.
    26 -> {
        val res = input as ApiResult
        val data = res.data
        ClassSessionRoster(
            session = AppUtils.parseMatch(data?.optJSONObject("session")),
            students = AppUtils.optJSONObjectList(data, "students")
                .mapNotNull(AppUtils::parseStudent),
            waitlist = AppUtils.optJSONObjectList(data, "waitlist")
                .mapNotNull(AppUtils::parseStudent),
        )
    }
    // Runs the same code as selector 27 and returns whatever `parseRosterEntry` makes of the
    // possibly null `data`.
    25 -> {
        val res = input as ApiResult
        val data = res.data
        val entry = AppUtils.parseRosterEntry(data)
        entry
    }
    // Cursor page of matches built from `items`. A null `next_cursor` is how a caller would see
    // that no further page was sent.
    24 -> {
        val res = input as ApiResult
        val data = res.data
        CoachPage(data?.let { AppUtils.optTrimmedString(it, "next_cursor") }, 
                AppUtils.optJSONObjectList(data, "items").mapNotNull(AppUtils::parseMatch))
    }
    // Unlike most counts here, `notified` gets no default, so a missing field stays null instead
    // of becoming 0.
    23 -> {
        val res = input as ApiResult
        val data = res.data
        ClassSessionCancelResult(
            session = AppUtils.parseMatch(data?.optJSONObject("session")),
            notified = data?.let { AppUtils.optInt(it, "notified") },
        )
    }
    // Runs the same code as selectors 18 and 21.
    22 -> {
        val res = input as ApiResult
        val data = res.data
        val detail = AppUtils.parseSeriesDetail(data)
        detail
    }
    // Runs the same code as selectors 18 and 22.
    21 -> {
        val res = input as ApiResult
        val data = res.data
        val detail = AppUtils.parseSeriesDetail(data)
        detail
    }
    // Returns a bare list with no cursor or wrapper, and the list is empty when `data` or `items`
    // is missing.
    20 -> {
        val res = input as ApiResult
        val data = res.data
        AppUtils.optJSONObjectList(data, "items").mapNotNull(AppUtils::parseSeries)
    }
    // Series overview is built from four independent parts, and a missing array yields an empty
    // list for that part only.
    19 -> {
        val res = input as ApiResult
        val data = res.data
        ClassSeriesDetail(
            series = AppUtils.parseSeries(data?.optJSONObject("series")),
            roster = AppUtils.optJSONObjectList(data, "roster").mapNotNull(AppUtils::parseRosterMember),
            upcoming = AppUtils.optJSONObjectList(data, "upcoming").mapNotNull(AppUtils::parseMatch),
            recent = AppUtils.optJSONObjectList(data, "recent").mapNotNull(AppUtils::parseMatch),
        )
    }
    // Runs the same code as selectors 21 and 22.
    18 -> {
        val res = input as ApiResult
        val data = res.data
        val detail = AppUtils.parseSeriesDetail(data)
        detail
    }
    // Runs the same code as selectors 8 and 10.
    17 -> {
        val res = input as ApiResult
        AppUtils.parseShareInfo(res.data)
    }
    // Runs the same code as selector 15.
    16 -> {
        val res = input as ApiResult
        val data = res.data
        val roster = AppUtils.parseSeriesRoster(data)
        roster
    }
    // Runs the same code as selector 16.
    15 -> {
        val res = input as ApiResult
        val data = res.data
        val roster = AppUtils.parseSeriesRoster(data)
        roster
    }
    // Runs the same code as selector 13.
    14 -> {
        val res = input as ApiResult
        AppUtils.parseBalanceEntry(res.data)
    }
    // Runs the same code as selector 14.
    13 -> {
        val res = input as ApiResult
        AppUtils.parseBalanceEntry(res.data)
    }
    // Monthly export: every student and session object is kept, because `map` is used rather than
    // `mapNotNull`. Absent numbers become 0 and an absent `display_name` becomes an empty string.
    12 -> {
        val res = input as ApiResult
        val data = res.data
        CoachMonthExport(
            month = data?.let { AppUtils.optTrimmedString(it, "month") },
            students = AppUtils.optJSONObjectList(data, "students").map { s ->
                ExportStudentRow(
                    displayName = AppUtils.optTrimmedString(s, "display_name") ?: "",
                    billing = AppUtils.optTrimmedString(s, "billing"),
                    openingBalance = AppUtils.optInt(s, "opening_balance") ?: 0,
                    purchased = AppUtils.optInt(s, "purchased") ?: 0,
                    used = AppUtils.optInt(s, "used") ?: 0,
                    adjusted = AppUtils.optInt(s, "adjusted") ?: 0,
                    closingBalance = AppUtils.optInt(s, "closing_balance") ?: 0,
                    attended = AppUtils.optInt(s, "attended") ?: 0,
                    absent = AppUtils.optInt(s, "absent") ?: 0,
                    leave = AppUtils.optInt(s, "leave") ?: 0,
                )
            },
            sessions = AppUtils.optJSONObjectList(data, "sessions").map { s ->
                ExportSessionRow(
                    date = AppUtils.optTrimmedString(s, "date"),
                    startHm = AppUtils.optTrimmedString(s, "start_hm"),
                    title = AppUtils.optTrimmedString(s, "title"),
                    attended = AppUtils.optStringList(s, "attended"),
                    absent = AppUtils.optStringList(s, "absent"),
                    leave = AppUtils.optStringList(s, "leave"),
                )
            },
        )
    }
    // The response body is only cast and discarded. The caller gets `Unit`, and the cast still
    // rejects any input that is not a `JSONObject`.
    11 -> {
        input as JSONObject
        Unit
    }
    // Runs the same code as selectors 8 and 17.
    10 -> {
        val res = input as ApiResult
        AppUtils.parseShareInfo(res.data)
    }
    // Runs the same code as selectors 4 and 11.
    9 -> {
        input as JSONObject
        Unit
    }
    // Runs the same code as selectors 10 and 17.
    8 -> {
        val res = input as ApiResult
        AppUtils.parseShareInfo(res.data)
    }
    // Attendance confirmation: each item keeps a nullable `balance` but defaults `deducted` to 0.
    // The outcomes are copied into an `ArrayList` before the wrapper is built.
    7 -> {
        val res = input as ApiResult
        val data = res.data
        AttendanceConfirmResult(
            ArrayList(AppUtils.optJSONObjectList(data, "items").map { o ->
                AttendanceOutcome(
                    studentId = AppUtils.optTrimmedString(o, "student_id") ?: "",
                    status = AppUtils.optTrimmedString(o, "status"),
                    deducted = AppUtils.optInt(o, "deducted") ?: 0,
                    balance = AppUtils.optInt(o, "balance"),
                )
            }),
            data?.let { AppUtils.optStringList(it, "low_balance") } ?: emptyList<String>(),
            data?.let { AppUtils.optInt(it, "badges_awarded") } ?: 0,
        )
    }
    // Session detail merges four sibling objects: session, coach, counts and the caller's own
    // state.
    6 -> {
        val res = input as ApiResult
        val data = res.data
        val session = AppUtils.parseMatch(data?.optJSONObject("session"))
        val coach = AppUtils.parseCoach(data?.optJSONObject("coach"))
        // Top-level counts take priority. If they parse to null, the counts embedded in the parsed
        // session are used, and if the session is also null, counts stays null.
        val counts = AppUtils.parseCounts(data?.optJSONObject("counts")) ?: session?.counts
        // `me` is null when the payload has no `me` object. When it is present, each permission
        // flag defaults to false, so a partly filled object never grants an action.
        val me = data?.optJSONObject("me")?.let { m ->
            ClassSessionMe(
                myStatus = AppUtils.optTrimmedString(m, "my_status"),
                canJoin = AppUtils.optBoolean(m, "can_join") ?: false,
                canLeave = AppUtils.optBoolean(m, "can_leave") ?: false,
                canCancelLeave = AppUtils.optBoolean(m, "can_cancel_leave") ?: false,
                canQuit = AppUtils.optBoolean(m, "can_quit") ?: false,
                leaveCutoffAt = AppUtils.optTrimmedString(m, "leave_cutoff_at"),
                waitlistPosition = AppUtils.optInt(m, "waitlist_position"),
                priorityUntil = AppUtils.optTrimmedString(m, "priority_until"),
                balance = AppUtils.optInt(m, "balance"),
                feedback = AppUtils.parseLessonNote(m.optJSONObject("feedback")),
            )
        }
        ClassSessionDetail(session = session, coach = coach, counts = counts, me = me)
    }
    // Join or leave result: both fields stay null when `data` is null.
    5 -> {
        val res = input as ApiResult
        val data = res.data
        ClassStudentActionResult(
            myStatus = data?.let { AppUtils.optTrimmedString(it, "my_status") },
            waitlistPosition = data?.let { AppUtils.optInt(it, "waitlist_position") },
        )
    }
    // Runs the same code as selectors 9 and 11.
    4 -> {
        input as JSONObject
        Unit
    }
    // Lesson accounts: one per item, each with its own `expiring` buckets, where a missing `count`
    // becomes 0.
    3 -> {
        val res = input as ApiResult
        val data = res.data
        AppUtils.optJSONObjectList(data, "items").map { o ->
            MyLessonAccount(
                coach = AppUtils.parseCoach(o.optJSONObject("coach")),
                studentId = AppUtils.optTrimmedString(o, "student_id"),
                billing = AppUtils.optTrimmedString(o, "billing"),
                balance = AppUtils.optInt(o, "balance") ?: 0,
                expiring = AppUtils.optJSONObjectList(o, "expiring").map { e ->
                    ExpiringLessons(
                        expiresOn = AppUtils.optTrimmedString(e, "expires_on"),
                        count = AppUtils.optInt(e, "count") ?: 0,
                    )
                },
                lastAttendedAt = AppUtils.optTrimmedString(o, "last_attended_at"),
            )
        }
    }
    // Ledger page: balance defaults to 0, and entries the ledger parser rejects are dropped.
    2 -> {
        val res = input as ApiResult
        val data = res.data
        MyLedgerPage(
            balance = data?.let { AppUtils.optInt(it, "balance") } ?: 0,
            nextCursor = data?.let { AppUtils.optTrimmedString(it, "next_cursor") },
            items = AppUtils.optJSONObjectList(data, "items").mapNotNull(AppUtils::parseLedgerEntry),
        )
    }
    // Cursor page of lesson notes, the same wrapper as selector 24 but with a different item
    // parser.
    1 -> {
        val res = input as ApiResult
        val data = res.data
        CoachPage(data?.let { AppUtils.optTrimmedString(it, "next_cursor") }, 
                AppUtils.optJSONObjectList(data, "items").mapNotNull(AppUtils::parseLessonNote))
    }
    else -> {
        // Reached by selector 0 and by any selector outside 1 to 29. Builds a cursor page of class
        // items, and a missing `match_id` becomes an empty string.
        val res = input as ApiResult
        val data = res.data
        CoachPage(data?.let { AppUtils.optTrimmedString(it, "next_cursor") }, 
                AppUtils.optJSONObjectList(data, "items").mapNotNull { o ->
                    MyClassItem(
                        AppUtils.optTrimmedString(o, "match_id") ?: "",
                        AppUtils.optTrimmedString(o, "series_id"),
                        AppUtils.optTrimmedString(o, "title"),
                        AppUtils.parseCoach(o.optJSONObject("coach")),
                        AppUtils.optTrimmedString(o, "start_time"),
                        AppUtils.optTrimmedString(o, "end_time"),
                        AppUtils.optTrimmedString(o, "venue_name"),
                        AppUtils.optTrimmedString(o, "district"),
                        AppUtils.optTrimmedString(o, "roster_mode"),
                        AppUtils.optTrimmedString(o, "my_status"),
                        AppUtils.optTrimmedString(o, "leave_cutoff_at"),
                        AppUtils.optBoolean(o, "can_leave") ?: false,
                        AppUtils.optBoolean(o, "can_cancel_leave") ?: false,
                        AppUtils.optBoolean(o, "can_quit") ?: false,
                        AppUtils.optInt(o, "waitlist_position"),
                    )
                })
    }
  }

  /**
   * Prebuilt shared instances, all with arity 1 and selectors 0 to 29. Because each branch keeps
   * no state, one instance can serve any number of calls.
   */
  companion object {
    /**
     * Selector 0 has no branch of its own and goes through the `else` case, which parses class
     * items.
     */
    @JvmField val parseSessionPage = ChatRowKind(1, 0)
    @JvmField val parseItemsWithCursor = ChatRowKind(1, 1)
    @JvmField val parseBalancePage = ChatRowKind(1, 2)
    @JvmField val parseCoachBillings = ChatRowKind(1, 3)
    @JvmField val skipResponseBody = ChatRowKind(1, 4)
    @JvmField val parseEnrollmentStatus = ChatRowKind(1, 5)
    @JvmField val parseSessionDetail = ChatRowKind(1, 6)
    @JvmField val parseRosterResult = ChatRowKind(1, 7)
    @JvmField val parseRawObject = ChatRowKind(1, 8)
    @JvmField val skipEmptyBody = ChatRowKind(1, 9)
    @JvmField val parseObjectBody = ChatRowKind(1, 10)
    @JvmField val skipAck = ChatRowKind(1, 11)
    @JvmField val parseMonthlyStatement = ChatRowKind(1, 12)
    @JvmField val parseSingleRecord = ChatRowKind(1, 13)
    @JvmField val parseSingleRecordAlt = ChatRowKind(1, 14)
    @JvmField val parseTypedRecord = ChatRowKind(1, 15)
    @JvmField val parseTypedRecordAlt = ChatRowKind(1, 16)
    @JvmField val parseRawObjectB = ChatRowKind(1, 17)
    @JvmField val parseExtraRecord = ChatRowKind(1, 18)
    @JvmField val parseSeriesOverview = ChatRowKind(1, 19)
    @JvmField val parseSeriesList = ChatRowKind(1, 20)
    @JvmField val parseRecordE = ChatRowKind(1, 21)
    @JvmField val parseRecordEAlt = ChatRowKind(1, 22)
    @JvmField val parseNotification = ChatRowKind(1, 23)
    @JvmField val parseSessionPageAlt = ChatRowKind(1, 24)
    @JvmField val parseSingleObject = ChatRowKind(1, 25)
    @JvmField val parseSessionRoster = ChatRowKind(1, 26)
    @JvmField val parseSingleObjectAlt = ChatRowKind(1, 27)
    @JvmField val parseDashboardStats = ChatRowKind(1, 28)
    @JvmField val parseCoachCounts = ChatRowKind(1, 29)
  }
}
