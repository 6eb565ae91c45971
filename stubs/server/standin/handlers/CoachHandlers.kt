// Stand-in Appwrite server: coach-class, the coach's side of coached classes (the sessions of "class_sessions" whose
// coach_id is the caller, their places in "class_enrollments"). "status" tells whether the caller coaches (a verified
// application in "coach_verifications", or sessions of their own) with their counts; "session_list" lists their
// sessions that have not ended, soonest first, optionally of one series. "session_roster" answers one of the caller's
// sessions with its students (a student is the enrolled user) and waitlist; "attendance_confirm" stores each student's
// attendance on their place (a student not on the roster gets a place of their own) and marks the session confirmed;
// "session_set_leave", "session_remove_student", "session_cancel" and "session_update" change one session. coach-students
// "list" gives the coach's students: the users holding a place in their sessions, optionally matching a name; "detail"
// one of them with their attendance, series, feedback and balance (the sum of their "lesson_ledger" entries);
// "feedback_upsert" stores the coach's feedback to a student of a session in "class_feedback". The coach's series
// are "class_series" documents: "series_list" gives those of a status bucket ("all" for every one), "series_create"
// stores one and "series_update" changes one. "coach_code" is CoachCodeHandlers';
// the other coach-class and coach-students actions are CoachToolHandlers'.
package standin.handlers

import com.google.gson.JsonObject
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions

object CoachHandlers {
    private const val DB = HomeHandlers.DATABASE_ID
    private val GONE = setOf("left", "quit", "removed")

    fun register() {
        Functions.register("coach-class", ::coachClass)
        Functions.register("coach-students", ::coachStudents)
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    internal fun ok(data: Any?) = FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "data" to data))

    internal fun fail(code: Int, message: String) = FunctionResponse.json(mapOf("code" to code, "message" to message))

    private fun coachClass(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail(401, "请先登录")
        val req = ctx.json()
        return when (val action = req.str("action")) {
            "status" -> status(ctx, me)
            "session_list" -> ok(mapOf("items" to sessions(ctx, me, req.str("seriesId")), "next_cursor" to null))
            "session_roster" -> roster(ctx, me, req.str("sessionId"))
            "attendance_confirm" -> confirmAttendance(ctx, me, req.str("sessionId"), req.getAsJsonArray("entries")?.map { it.asJsonObject })
            "session_set_leave" -> setPlace(ctx, me, req.str("sessionId"), req.str("sid"), if (req.get("isLeave")?.asBoolean == true) "left" else "enrolled")
            "session_remove_student" -> setPlace(ctx, me, req.str("sessionId"), req.str("sid"), "removed")
            "session_cancel" -> cancel(ctx, me, req.str("sessionId"), req.str("reason"))
            "session_update" -> update(ctx, me, req.str("sessionId"), req.getAsJsonObject("patch"))
            "series_list" -> ok(mapOf("items" to mySeries(ctx, me).filter { req.str("status") == "all" || (it.str("status") ?: "active") == req.str("status") }.map { seriesJson(ctx, it) }))
            "series_create" -> createSeries(ctx, me, req)
            "series_update" -> updateSeries(ctx, me, req)
            else -> CoachToolHandlers.classes(ctx, me, req, action)
        }
    }

    private fun coachStudents(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail(401, "请先登录")
        val req = ctx.json()
        return when (val action = req.str("action")) {
            "list" -> {
                val search = req.str("search")
                val sessionIds = mySessions(ctx, me).map { it.get("\$id").asString }.toSet()
                val userIds = ctx.store.documents(DB, "class_enrollments").filter { it.str("session_id") in sessionIds }.mapNotNull { it.str("user_id") }.distinct()
                val items = userIds.map { id -> id to ctx.store.find(DB, "users", id) }
                    .filter { (id, user) -> search == null || search in (user?.str("nickname") ?: id) }
                    .map { (id, user) -> CoachToolHandlers.student(id, user) }
                ok(mapOf("items" to CoachToolHandlers.listed(ctx, me, (items + CoachToolHandlers.added(ctx, me, search)).map { CoachToolHandlers.withSettings(ctx, me, it) }, req.str("status")), "next_cursor" to null))
            }
            "detail" -> detail(ctx, me, req.str("sid"))
            "feedback_upsert" -> upsertFeedback(ctx, me, req.str("bookingId"), req.str("sid"), req.str("text"), req.getAsJsonArray("tags"))
            "coach_code" -> CoachCodeHandlers.coachCode(ctx, me, req.get("regenerate")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false)
            else -> CoachToolHandlers.students(ctx, me, req, action)
        }
    }

    /** Sets one student's place in the caller's session (on leave, back, removed); a removed place frees a seat. */
    private fun setPlace(ctx: FunctionContext, me: String, sessionId: String?, sid: String?, status: String): FunctionResponse {
        mySession(ctx, me, sessionId) ?: return fail(404, "课程不存在")
        val place = ctx.store.documents(DB, "class_enrollments").firstOrNull { it.str("session_id") == sessionId && it.str("user_id") == sid }
            ?: return fail(404, "学员不在这节课里")
        ctx.store.update(DB, "class_enrollments", place.get("\$id").asString, JsonObject().apply { addProperty("status", status) })
        val roster = when (status) { "enrolled" -> "joined"; "left" -> "leave"; else -> status }
        return ok(mapOf("student_id" to sid, "roster_status" to roster, "promoted" to 0))
    }

    private fun cancel(ctx: FunctionContext, me: String, sessionId: String?, reason: String?): FunctionResponse {
        mySession(ctx, me, sessionId) ?: return fail(404, "课程不存在")
        val session = ctx.store.update(DB, "class_sessions", sessionId!!, JsonObject().apply {
            addProperty("status", "cancelled"); addProperty("cancel_reason", reason)
        })
        return ok(mapOf("session" to sessionJson(ctx, session), "notified" to enrolled(ctx, sessionId).size))
    }

    /** Moves the caller's session: the patch's fields that are set replace the session's. */
    private fun update(ctx: FunctionContext, me: String, sessionId: String?, patch: JsonObject?): FunctionResponse {
        mySession(ctx, me, sessionId) ?: return fail(404, "课程不存在")
        val change = JsonObject()
        patch?.entrySet()?.filter { !it.value.isJsonNull }?.forEach { (key, value) -> change.add(key, value) }
        return ok(mapOf("session" to sessionJson(ctx, ctx.store.update(DB, "class_sessions", sessionId!!, change))))
    }

    internal fun mySeries(ctx: FunctionContext, me: String) =
        ctx.store.documents(DB, "class_series").filter { it.str("coach_id") == me }

    /** One series as series_list gives it: its fields, how many students its sessions hold and its next session. */
    internal fun seriesJson(ctx: FunctionContext, series: JsonObject): Map<String, Any?> {
        val id = series.get("\$id").asString
        val sessions = mySessions(ctx, series.str("coach_id")!!).filter { it.str("series_id") == id }
        val students = sessions.flatMap { s -> enrolled(ctx, s.get("\$id").asString).mapNotNull { it.str("user_id") } }.toSet()
        val fields = series.entrySet().filter { it.value.isJsonPrimitive }.associate { (key, value) ->
            key to value.asJsonPrimitive.let { if (it.isNumber) it.asNumber else if (it.isBoolean) it.asBoolean else it.asString }
        }
        return fields + mapOf("series_id" to id, "status" to (series.str("status") ?: "active"), "roster_count" to students.size,
            "next_session" to sessions(ctx, series.str("coach_id")!!, id).firstOrNull())
    }

    /** Stores a new series of the caller's from the form's fields; the weekday is its first date's. */
    private fun createSeries(ctx: FunctionContext, me: String, req: JsonObject): FunctionResponse {
        if (req.str("title") == null || req.str("venue_name") == null || req.str("first_date") == null) return fail(400, "INVALID_BODY")
        val data = JsonObject()
        req.entrySet().filter { it.key != "action" && it.value.isJsonPrimitive }.forEach { (key, value) -> data.add(key, value) }
        data.addProperty("coach_id", me)
        data.addProperty("status", "active")
        data.addProperty("weekday", java.time.LocalDate.parse(req.str("first_date")).dayOfWeek.value)
        val series = ctx.store.create(DB, "class_series", null, data)
        return ok(mapOf("series" to seriesJson(ctx, series), "next_session" to null, "cancelled_sessions" to 0))
    }

    /**
     * Changes one of the caller's series to the form's fields; with applyToFuture its sessions that have not started
     * take the new title and venue too.
     */
    private fun updateSeries(ctx: FunctionContext, me: String, req: JsonObject): FunctionResponse {
        val id = req.str("seriesId")
        id?.let { ctx.store.find(DB, "class_series", it) }?.takeIf { it.str("coach_id") == me } ?: return fail(404, "课程不存在或已删除")
        val change = JsonObject()
        req.entrySet().filter { it.key !in setOf("action", "seriesId", "applyToFuture") && it.value.isJsonPrimitive }.forEach { (key, value) -> change.add(key, value) }
        req.str("first_date")?.let { change.addProperty("weekday", java.time.LocalDate.parse(it).dayOfWeek.value) }
        val series = ctx.store.update(DB, "class_series", id, change)
        if (req.get("applyToFuture")?.asBoolean == true) {
            val now = OffsetDateTime.now()
            mySessions(ctx, me).filter { it.str("series_id") == id && it.str("start_time")?.let { t -> OffsetDateTime.parse(t).isAfter(now) } == true }
                .forEach { s ->
                    ctx.store.update(DB, "class_sessions", s.get("\$id").asString, JsonObject().apply {
                        addProperty("title", series.str("title")); addProperty("venue_name", series.str("venue_name"))
                    })
                }
        }
        return ok(mapOf("series" to seriesJson(ctx, series), "next_session" to sessions(ctx, me, id).firstOrNull(), "cancelled_sessions" to 0))
    }

    /** One of the caller's students: who they are, their balance (their ledger's sum), series and attendance. */
    private fun detail(ctx: FunctionContext, me: String, sid: String?): FunctionResponse {
        val sessions = mySessions(ctx, me).associateBy { it.get("\$id").asString }
        val places = ctx.store.documents(DB, "class_enrollments").filter { it.str("session_id") in sessions && it.str("user_id") == sid }
        if (sid == null || places.isEmpty()) return CoachToolHandlers.addedDetail(ctx, me, sid) ?: fail(404, "学员不存在")
        val user = ctx.store.find(DB, "users", sid)
        val balance = ctx.store.documents(DB, "lesson_ledger").filter { it.str("coach_id") == me && it.str("user_id") == sid }
            .sumOf { it.get("delta")?.asInt ?: 0 }
        val series = places.mapNotNull { sessions[it.str("session_id")] }.mapNotNull { it.str("series_id")?.let { id -> id to it.str("title") } }.toMap()
        return ok(
            mapOf(
                "student" to CoachToolHandlers.withSettings(ctx, me, CoachToolHandlers.student(sid, user) + ("balance" to balance)),
                "balance" to balance,
                "ledger" to CoachToolHandlers.ledger(ctx, me, sid),
                "attendance" to places.filter { it.str("attendance") != null }.map { place ->
                    val session = sessions.getValue(place.str("session_id")!!)
                    mapOf("match_id" to place.str("session_id"), "session_start" to session.str("start_time"), "title" to session.str("title"),
                        "status" to place.str("attendance"), "deducted" to 0)
                },
                "feedback" to places.mapNotNull { feedbackOf(ctx, it.str("session_id"), sid) },
                "series" to series.map { (id, title) -> mapOf("series_id" to id, "title" to (ctx.store.find(DB, "class_series", id)?.str("title") ?: title)) },
            ),
        )
    }

    /** Writes (or rewrites) the caller's feedback to a student of one of their sessions: one "class_feedback" per both. */
    private fun upsertFeedback(ctx: FunctionContext, me: String, sessionId: String?, sid: String?, text: String?, tags: com.google.gson.JsonArray?): FunctionResponse {
        mySession(ctx, me, sessionId) ?: return fail(404, "课程不存在")
        ctx.store.documents(DB, "class_enrollments").firstOrNull { it.str("session_id") == sessionId && it.str("user_id") == sid }
            ?: return fail(404, "学员不在这节课里")
        val id = "$sessionId-$sid"
        val data = JsonObject().apply {
            addProperty("session_id", sessionId); addProperty("user_id", sid); addProperty("coach_id", me); addProperty("text", text)
            add("focus", tags ?: com.google.gson.JsonArray()); addProperty("updated_at", OffsetDateTime.now().toString())
        }
        if (ctx.store.find(DB, "class_feedback", id) != null) ctx.store.update(DB, "class_feedback", id, data) else ctx.store.create(DB, "class_feedback", id, data)
        return ok(mapOf("feedback_id" to id))
    }

    /** The feedback a student was given for one session (as AppUtils.parseLessonNote reads it), null if none. */
    internal fun feedbackOf(ctx: FunctionContext, sessionId: String?, sid: String?): Map<String, Any?>? {
        val feedback = ctx.store.find(DB, "class_feedback", "$sessionId-$sid") ?: return null
        val session = sessionId?.let { ctx.store.find(DB, "class_sessions", it) }
        val coach = feedback.str("coach_id")?.let { ctx.store.find(DB, "users", it) }
        return mapOf(
            "match_id" to sessionId, "session_start" to session?.str("start_time"), "title" to session?.str("title"), "text" to feedback.str("text"),
            "focus" to feedback.getAsJsonArray("focus")?.map { it.asString }.orEmpty(), "updated_at" to feedback.str("updated_at"),
            "coach" to coach?.let { mapOf("user_id" to it.get("\$id").asString, "nickname" to it.str("nickname"), "avatar" to it.str("avatar")) },
        )
    }

    internal fun mySessions(ctx: FunctionContext, me: String) =
        ctx.store.documents(DB, "class_sessions").filter { it.str("coach_id") == me }

    internal fun enrolled(ctx: FunctionContext, sessionId: String) =
        ctx.store.documents(DB, "class_enrollments").filter { it.str("session_id") == sessionId && it.str("status") !in GONE }

    private fun status(ctx: FunctionContext, me: String): FunctionResponse {
        val sessions = mySessions(ctx, me)
        val verified = ctx.store.find(DB, "coach_verifications", me)?.str("status") in setOf("verified", "approved")
        val coach = verified || sessions.isNotEmpty()
        val now = OffsetDateTime.now()
        val weekEnd = now.plusDays(7)
        val ended = sessions.filter { s -> s.str("end_time")?.let { OffsetDateTime.parse(it).isBefore(now) } ?: false }
        val students = sessions.flatMap { s -> enrolled(ctx, s.get("\$id").asString).mapNotNull { it.str("user_id") } }.toSet()
        return ok(
            mapOf(
                "is_coach" to coach,
                "tools_enabled" to coach,
                "counts" to mapOf(
                    "active_series" to sessions.mapNotNull { it.str("series_id") }.toSet().size,
                    "active_students" to students.size,
                    "sessions_this_week" to sessions.count { s ->
                        s.str("start_time")?.let { OffsetDateTime.parse(it) }?.let { !it.isBefore(now.truncatedTo(ChronoUnit.DAYS)) && it.isBefore(weekEnd) } ?: false
                    },
                    // Ended sessions whose attendance the coach has not confirmed yet.
                    "pending_confirm" to ended.count { it.str("confirm_state") != "confirmed" && it.str("status") != "cancelled" },
                ),
            ),
        )
    }

    internal fun mySession(ctx: FunctionContext, me: String, sessionId: String?) =
        sessionId?.let { ctx.store.find(DB, "class_sessions", it) }?.takeIf { it.str("coach_id") == me }

    private fun roster(ctx: FunctionContext, me: String, sessionId: String?): FunctionResponse {
        val session = mySession(ctx, me, sessionId) ?: return fail(404, "课程不存在")
        val places = ctx.store.documents(DB, "class_enrollments").filter { it.str("session_id") == sessionId && it.str("status") != "quit" }
        fun student(place: JsonObject): Map<String, Any?> {
            val userId = place.str("user_id")
            val user = userId?.let { ctx.store.find(DB, "users", it) }
            val status = when (val s = place.str("status")) { "enrolled" -> "joined"; "left" -> "leave"; else -> s }
            return mapOf(
                "student_id" to userId, "user_id" to userId, "display_name" to (user?.str("nickname") ?: userId),
                "avatar" to user?.str("avatar"), "claimed" to (user != null), "roster_status" to status,
                "attendance" to place.str("attendance"), "self_checked_in" to false, "feedback_written" to (feedbackOf(ctx, sessionId, userId) != null),
            )
        }
        return ok(
            mapOf(
                "session" to sessionJson(ctx, session),
                "students" to places.filter { it.str("status") != "waitlist" }.map(::student),
                "waitlist" to places.filter { it.str("status") == "waitlist" }.map(::student),
            ),
        )
    }

    private fun confirmAttendance(ctx: FunctionContext, me: String, sessionId: String?, entries: List<JsonObject>?): FunctionResponse {
        val session = mySession(ctx, me, sessionId) ?: return fail(404, "课程不存在")
        if (session.str("status") == "cancelled") return fail(409, "SESSION_CANCELLED")
        val items = entries.orEmpty().mapNotNull { entry ->
            val sid = entry.str("sid") ?: return@mapNotNull null
            val status = entry.str("status")?.takeIf { it in setOf("attended", "absent", "leave") } ?: return fail(400, "出勤状态不对")
            val place = ctx.store.documents(DB, "class_enrollments").firstOrNull { it.str("session_id") == sessionId && it.str("user_id") == sid }
            val change = JsonObject().apply { addProperty("attendance", status) }
            if (place != null) {
                ctx.store.update(DB, "class_enrollments", place.get("\$id").asString, change)
            } else {
                ctx.store.create(DB, "class_enrollments", null, change.apply {
                    addProperty("session_id", sessionId); addProperty("user_id", sid); addProperty("status", "not_on_roster")
                })
            }
            mapOf("student_id" to sid, "status" to status, "deducted" to 0, "balance" to null)
        }
        ctx.store.update(DB, "class_sessions", sessionId!!, JsonObject().apply {
            addProperty("confirm_state", "confirmed"); addProperty("confirmed_at", OffsetDateTime.now().toString())
        })
        return ok(mapOf("items" to items, "low_balance" to emptyList<String>(), "badges_awarded" to 0))
    }

    internal fun sessions(ctx: FunctionContext, me: String, seriesId: String?): List<Map<String, Any?>> {
        val now = OffsetDateTime.now()
        return mySessions(ctx, me)
            .filter { seriesId == null || it.str("series_id") == seriesId }
            .filter { s -> s.str("end_time")?.let { !OffsetDateTime.parse(it).isBefore(now) } ?: true }
            .sortedBy { it.str("start_time")?.let(OffsetDateTime::parse) }
            .map { s -> sessionJson(ctx, s) }
    }

    private fun sessionJson(ctx: FunctionContext, s: JsonObject): Map<String, Any?> {
        val id = s.get("\$id").asString
        val places = ctx.store.documents(DB, "class_enrollments").filter { it.str("session_id") == id }
        return mapOf(
            "match_id" to id,
            "series_id" to s.str("series_id"),
            "title" to s.str("title"),
            "start_time" to s.str("start_time"),
            "end_time" to s.str("end_time"),
            "venue_name" to s.str("venue_name"),
            "district" to s.str("district"),
            "roster_mode" to s.str("roster_mode"),
            "status" to s.str("status"),
            "confirm_state" to s.str("confirm_state"),
            "leave_cutoff_at" to s.str("leave_cutoff_at"),
            "counts" to mapOf(
                "seats" to (s.get("seats")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0),
                "joined" to places.count { it.str("status") == "enrolled" },
                "leave" to places.count { it.str("status") == "left" },
                "waitlist" to places.count { it.str("status") == "waitlist" },
            ),
        )
    }
}
