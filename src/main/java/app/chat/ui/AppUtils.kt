/*
 * Converts loosely typed JSON from the coach and class functions into the app.coach models. The
 * opt readers at the top accept a value either as its JSON type or as text, and give null when it
 * is missing, JSON null or unparsable; every parser is built on them. Parsers for items with an id
 * return null when that id is absent, while the result wrappers always return an object whose
 * fields may all be null. Nested objects go through the same parsers, so a session inside a series
 * is read exactly like a top-level one.
 */
package app.chat.ui

import app.coach.ClassRosterChange
import app.coach.ClassRosterStudent
import app.coach.ClassSeries
import app.coach.ClassSeriesResult
import app.coach.ClassSeriesRoster
import app.coach.ClassSessionBrief
import app.coach.ClassSessionCounts
import app.coach.CoachBrief
import app.coach.CoachFeedback
import app.coach.CoachShareCode
import app.coach.CoachStudentBrief
import app.coach.LedgerChangeResult
import app.coach.LessonLedgerEntry
import org.json.JSONObject

/** Readers for the JSON that the coach and class functions return (snake_case keys). */
object AppUtils {
    /** A number (or numeric text) under [key]; null when absent or JSON null. */
    fun optInt(json: JSONObject, key: String): Int? = when (val v = json.opt(key)) {
        is Number -> v.toInt()
        is String -> v.trim().toIntOrNull()
        else -> null
    }

    /**
     * Parses decimals by the same rule as optInt, which truncates a JSON 2.9 to 2 but gives null
     * for the text 2.9; here 12, 12.5 and the text " 12.5 " all parse, while text like 12km gives
     * null.
     */
    fun optDouble(json: JSONObject, key: String): Double? = when (val v = json.opt(key)) {
        is Number -> v.toDouble()
        is String -> v.trim().toDoubleOrNull()
        else -> null
    }

    /**
     * Accepts true or false in any case after trimming, and numbers by whether their integer part
     * is non-zero: 1 is true, 0 and 0.5 are false, and the text 1 or yes gives null.
     */
    fun optBoolean(json: JSONObject, key: String): Boolean? = when (val v = json.opt(key)) {
        is Boolean -> v
        is String -> v.trim().lowercase().toBooleanStrictOrNull()
        is Number -> v.toInt() != 0
        else -> null
    }

    /** Trimmed text under [key]; blank text and the literal "null" read as null. */
    fun optTrimmedString(json: JSONObject, key: String): String? {
        // opt gives null for a missing key and JSONObject.NULL for an explicit null, so both are
        // checked.
        val v = json.opt(key)
        if (v == null || v == JSONObject.NULL) return null
        // Non-string values become their text, so 42 reads as "42"; blank text and the text null
        // both read as null.
        return v.toString().trim().takeIf { it.isNotEmpty() && it != "null" }
    }

    /** The objects of the array under [key]; other elements are skipped. */
    fun optJSONObjectList(json: JSONObject?, key: String): List<JSONObject> {
        // A null object, a missing key or a non-array value all give an empty list.
        val array = json?.optJSONArray(key) ?: return emptyList()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
    }

    fun optStringList(json: JSONObject, key: String): List<String> {
        val array = json.optJSONArray(key) ?: return emptyList()
        // Nulls and blank entries are dropped and numbers become text, so [" a ", null, 3, ""]
        // gives ["a", "3"].
        return (0 until array.length()).mapNotNull { i ->
            array.opt(i)?.takeIf { it != JSONObject.NULL }?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        }
    }

    fun parseCoach(json: JSONObject?): CoachBrief? {
        json ?: return null
        // A coach without user_id is discarded; certified defaults to false when it is missing or
        // unreadable.
        val userId = optTrimmedString(json, "user_id") ?: return null
        return CoachBrief(
            userId = userId,
            nickname = optTrimmedString(json, "nickname"),
            avatar = optTrimmedString(json, "avatar"),
            certified = optBoolean(json, "certified") ?: false,
        )
    }

    fun parseCounts(json: JSONObject?): ClassSessionCounts? {
        json ?: return null
        // Missing counts read as 0, so an absent count cannot be told apart from a real zero.
        return ClassSessionCounts(
            optInt(json, "seats") ?: 0,
            optInt(json, "joined") ?: 0,
            optInt(json, "leave") ?: 0,
            optInt(json, "waitlist") ?: 0,
            optInt(json, "attended") ?: 0,
            optInt(json, "absent") ?: 0,
        )
    }

    /** A class session; null without a match id. */
    fun parseMatch(json: JSONObject?): ClassSessionBrief? {
        json ?: return null
        // Counts go through parseCounts, so a session with no counts object gets null counts
        // rather than zeros.
        val matchId = optTrimmedString(json, "match_id") ?: return null
        return ClassSessionBrief(
            matchId = matchId,
            seriesId = optTrimmedString(json, "series_id"),
            title = optTrimmedString(json, "title"),
            startTime = optTrimmedString(json, "start_time"),
            endTime = optTrimmedString(json, "end_time"),
            venueName = optTrimmedString(json, "venue_name"),
            district = optTrimmedString(json, "district"),
            rosterMode = optTrimmedString(json, "roster_mode"),
            status = optTrimmedString(json, "status"),
            counts = parseCounts(json.optJSONObject("counts")),
            confirmState = optTrimmedString(json, "confirm_state"),
            note = optTrimmedString(json, "note"),
            city = optTrimmedString(json, "city"),
            locationRegion = optTrimmedString(json, "location_region"),
            latitude = optDouble(json, "latitude"),
            longitude = optDouble(json, "longitude"),
            fee = optDouble(json, "fee"),
            lessonCost = optInt(json, "lesson_cost"),
            noShowDeduct = optBoolean(json, "no_show_deduct"),
            leaveCutoffAt = optTrimmedString(json, "leave_cutoff_at"),
        )
    }

    /**
     * Has no required field, so any non-null object gives a note, possibly with every field null
     * or empty.
     */
    fun parseLessonNote(json: JSONObject?): CoachFeedback? {
        json ?: return null
        return CoachFeedback(
            matchId = optTrimmedString(json, "match_id"),
            sessionStart = optTrimmedString(json, "session_start"),
            text = optTrimmedString(json, "text"),
            focus = optStringList(json, "focus"),
            focusLabels = optStringList(json, "focus_labels"),
            updatedAt = optTrimmedString(json, "updated_at"),
            coach = parseCoach(json.optJSONObject("coach")),
            title = optTrimmedString(json, "title"),
        )
    }

    /** A student on the coach's list; null without a student id. */
    fun parseRosterMember(json: JSONObject?): CoachStudentBrief? {
        json ?: return null
        val studentId = optTrimmedString(json, "student_id") ?: return null
        // Here balance defaults to 0, whereas parseStudent keeps a missing balance as null;
        // display_name falls back to an empty string in both.
        return CoachStudentBrief(
            studentId = studentId,
            displayName = optTrimmedString(json, "display_name") ?: "",
            userId = optTrimmedString(json, "user_id"),
            avatar = optTrimmedString(json, "avatar"),
            claimed = optBoolean(json, "claimed") ?: false,
            status = optTrimmedString(json, "status"),
            billing = optTrimmedString(json, "billing"),
            balance = optInt(json, "balance") ?: 0,
            lastAttendedAt = optTrimmedString(json, "last_attended_at"),
            attended30d = optInt(json, "attended_30d"),
            seriesTitles = optStringList(json, "series_titles"),
            note = optTrimmedString(json, "note"),
            source = optTrimmedString(json, "source"),
            createdAt = optTrimmedString(json, "created_at"),
        )
    }

    /** A student on a session's roster; null without a student id. */
    fun parseStudent(json: JSONObject?): ClassRosterStudent? {
        json ?: return null
        // A roster student without student_id is dropped; selfCheckedIn and feedbackWritten
        // default to false.
        val studentId = optTrimmedString(json, "student_id") ?: return null
        return ClassRosterStudent(
            studentId = studentId,
            displayName = optTrimmedString(json, "display_name") ?: "",
            userId = optTrimmedString(json, "user_id"),
            avatar = optTrimmedString(json, "avatar"),
            claimed = optBoolean(json, "claimed") ?: false,
            rosterStatus = optTrimmedString(json, "roster_status"),
            attendance = optTrimmedString(json, "attendance"),
            selfCheckedIn = optBoolean(json, "self_checked_in") ?: false,
            balance = optInt(json, "balance"),
            billing = optTrimmedString(json, "billing"),
            feedbackWritten = optBoolean(json, "feedback_written") ?: false,
            waitlistedAt = optTrimmedString(json, "waitlisted_at"),
        )
    }

    /**
     * Never returns null: a null object yields a change with all three fields null, so callers
     * must check the fields.
     */
    fun parseRosterEntry(json: JSONObject?): ClassRosterChange = ClassRosterChange(
        studentId = json?.let { optTrimmedString(it, "student_id") },
        rosterStatus = json?.let { optTrimmedString(it, "roster_status") },
        promoted = json?.let { optInt(it, "promoted") },
    )

    /** A class series; null without a series id. */
    fun parseSeries(json: JSONObject?): ClassSeries? {
        json ?: return null
        val seriesId = optTrimmedString(json, "series_id") ?: return null
        // The nested next_session is parsed with parseMatch and becomes null if it lacks match_id.
        return ClassSeries(
            seriesId = seriesId,
            title = optTrimmedString(json, "title"),
            note = optTrimmedString(json, "note"),
            rosterMode = optTrimmedString(json, "roster_mode"),
            firstDate = optTrimmedString(json, "first_date"),
            endDate = optTrimmedString(json, "end_date"),
            startHm = optTrimmedString(json, "start_hm"),
            durationMin = optInt(json, "duration_min"),
            studentSeats = optInt(json, "student_seats"),
            lessonCost = optInt(json, "lesson_cost"),
            noShowDeduct = optBoolean(json, "no_show_deduct"),
            leaveCutoffHours = optInt(json, "leave_cutoff_hours"),
            priorityHours = optInt(json, "priority_hours"),
            venueName = optTrimmedString(json, "venue_name"),
            district = optTrimmedString(json, "district"),
            city = optTrimmedString(json, "city"),
            cityCode = optTrimmedString(json, "city_code"),
            locationRegion = optTrimmedString(json, "location_region"),
            latitude = optDouble(json, "latitude"),
            longitude = optDouble(json, "longitude"),
            courtCount = optInt(json, "court_count"),
            fee = optDouble(json, "fee"),
            skillLevelMin = optDouble(json, "skill_level_min"),
            skillLevelMax = optDouble(json, "skill_level_max"),
            weekday = optInt(json, "weekday"),
            status = optTrimmedString(json, "status"),
            rosterCount = optInt(json, "roster_count"),
            inviteCode = optTrimmedString(json, "invite_code"),
            nextSession = parseMatch(json.optJSONObject("next_session")),
        )
    }

    /**
     * Reads series and next_session from the top level; this next_session is separate from any
     * next_session inside the series object.
     */
    fun parseSeriesDetail(json: JSONObject?): ClassSeriesResult = ClassSeriesResult(
        series = parseSeries(json?.optJSONObject("series")),
        nextSession = parseMatch(json?.optJSONObject("next_session")),
        cancelledSessions = json?.let { optInt(it, "cancelled_sessions") },
    )

    /**
     * Roster members without student_id are dropped by mapNotNull before the copy into an
     * ArrayList, so the list holds only parsed members.
     */
    fun parseSeriesRoster(json: JSONObject?): ClassSeriesRoster = ClassSeriesRoster(
        series = parseSeries(json?.optJSONObject("series")),
        roster = ArrayList(optJSONObjectList(json, "roster").mapNotNull(::parseRosterMember)),
    )

    /**
     * Always returns an object; the QR code stays as trimmed base64 text and is not decoded here.
     */
    fun parseShareInfo(json: JSONObject?): CoachShareCode = CoachShareCode(
        code = json?.let { optTrimmedString(it, "code") },
        mpPath = json?.let { optTrimmedString(it, "mp_path") },
        qrcodeBase64 = json?.let { optTrimmedString(it, "qrcode_base64") },
        shareTitle = json?.let { optTrimmedString(it, "share_title") },
        expiresAt = json?.let { optTrimmedString(it, "expires_at") },
    )

    fun parseLedgerEntry(json: JSONObject?): LessonLedgerEntry? {
        json ?: return null
        // Ledger entries need entry_id; delta defaults to 0 and reverted to false when missing.
        val entryId = optTrimmedString(json, "entry_id") ?: return null
        return LessonLedgerEntry(
            entryId = entryId,
            kind = optTrimmedString(json, "kind"),
            delta = optInt(json, "delta") ?: 0,
            note = optTrimmedString(json, "note"),
            matchId = optTrimmedString(json, "match_id"),
            sessionStart = optTrimmedString(json, "session_start"),
            expiresOn = optTrimmedString(json, "expires_on"),
            reverted = optBoolean(json, "reverted") ?: false,
            reverts = optTrimmedString(json, "reverts"),
            createdAt = optTrimmedString(json, "created_at"),
            balanceAfter = optInt(json, "balance_after"),
        )
    }

    /**
     * balance is the top-level balance; the entry keeps its own balance_after, which is read
     * separately.
     */
    fun parseBalanceEntry(json: JSONObject?): LedgerChangeResult = LedgerChangeResult(
        entry = parseLedgerEntry(json?.optJSONObject("entry")),
        balance = json?.let { optInt(it, "balance") },
    )
}
