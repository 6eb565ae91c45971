// Stand-in Appwrite server: the coach's tools of coach-class and coach-students that CoachHandlers hands on.
// coach-class: a series' roster is the students its "class_series" document lists ("roster") and those holding a place
// in its sessions that have not ended. "series_detail" answers one of the caller's series with its roster and coming
// sessions; "series_set_status" sets it active, paused or ended (ending with applyToFuture cancels its coming
// sessions); "roster_add" puts students on it (up to its student_seats) with a place in each coming session;
// "roster_remove" takes one off, their places in coming sessions removed. coach-students: "ledger_add" writes a
// "lesson_ledger" entry of the caller's for a student (a purchase of 1-200 lessons, or an adjustment with a reason) and
// "ledger_revert" reverses one (an entry of the opposite delta that names it; the first is marked reverted), each
// answering the entry and the student's new balance; a student's detail lists their entries. "add" keeps a student
// without an account ("coach_students": the coach's name for them and their billing), listed and opened like the others.
// "update" keeps the caller's alias, status (active or archived), billing and booking policy of a student in
// "student_settings" (one per coach and student), which the list and a student's detail show over their name and status.
// "merge" moves a student's ledger entries, places in the caller's sessions (a place where the other already has one is
// dropped) and feedback to another student of the caller's, and forgets the first (an added student is deleted).
// "claim_code" gives a student the caller added (no account yet) a code to claim them by ("claim_codes", one per
// student, 30 days), with its mini-program path and QR PNG like coach_code; once a user has claimed the code (its
// "claimed_by", written by the mini-program's claim page), claim_code answers ALREADY_CLAIMED. "list" keeps the students
// of the status asked for (listed): active (not archived), unclaimed, low_balance (0 to 2 lessons left) or owing (below
// 0), the last two of students billed by lessons.
// "export" sums a month (yyyy-MM) per student: the balance before it and after it, its purchases, lessons used,
// adjustments (reverts included) and the attendance of their places in its sessions, and lists its sessions.
// "stats" counts the
// caller's last 30 days: the attended places of their sessions that started in them (到课人次) and their students, the
// students whose first place with the caller falls in them, the users who claimed the caller's invite code in them, and
// the students whose lessons left (the sum of their "lesson_ledger" entries) are 0 to 2.
package standin.handlers

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.OffsetDateTime
import java.time.YearMonth
import standin.FunctionContext
import standin.FunctionResponse
import standin.handlers.CoachHandlers.fail
import standin.handlers.CoachHandlers.enrolled
import standin.handlers.CoachHandlers.mySessions
import standin.handlers.CoachHandlers.seriesJson
import standin.handlers.CoachHandlers.sessions
import standin.handlers.CoachHandlers.ok

object CoachToolHandlers {
    private const val DB = HomeHandlers.DATABASE_ID

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    private fun JsonObject.time(name: String): OffsetDateTime? = str(name)?.let(OffsetDateTime::parse)

    fun students(ctx: FunctionContext, me: String, req: JsonObject, action: String?): FunctionResponse = when (action) {
        "stats" -> stats(ctx, me)
        "ledger_add" -> addLedger(ctx, me, req)
        "add" -> addStudent(ctx, me, req)
        "ledger_revert" -> revertLedger(ctx, me, req.str("entryId"))
        "update" -> updateStudent(ctx, me, req)
        "claim_code" -> claimCode(ctx, me, req.str("invite"))
        "merge" -> merge(ctx, me, req.str("fromSid"), req.str("toSid"))
        "export" -> req.str("month")?.let { runCatching { YearMonth.parse(it) }.getOrNull() }?.let { export(ctx, me, it) } ?: fail(400, "月份格式应为 yyyy-MM")
        else -> fail(400, "unknown action $action")
    }

    fun classes(ctx: FunctionContext, me: String, req: JsonObject, action: String?): FunctionResponse {
        // roster_add and roster_remove name the series "sessionId".
        val id = req.str("seriesId") ?: req.str("sessionId")
        val series = id?.let { ctx.store.find(DB, "class_series", it) }?.takeIf { it.str("coach_id") == me }
            ?: return fail(404, "课程不存在或已删除")
        return when (action) {
            "series_detail" -> ok(mapOf("series" to seriesJson(ctx, series), "roster" to roster(ctx, me, series).map { student(ctx, it) },
                "upcoming" to sessions(ctx, me, id), "recent" to emptyList<Any>()))
            "series_set_status" -> setStatus(ctx, me, series, req)
            "roster_add" -> addToRoster(ctx, me, series, req.getAsJsonArray("sids")?.map { it.asString }.orEmpty())
            "roster_remove" -> removeFromRoster(ctx, me, series, req.str("sid"))
            else -> fail(400, "unknown action $action")
        }
    }

    /** A student of the caller's sessions as the coach's lists give them: the [user] of that id, if there is one. */
    fun student(id: String, user: JsonObject?): Map<String, Any?> =
        mapOf("student_id" to id, "user_id" to id, "display_name" to (user?.str("nickname") ?: id), "avatar" to user?.str("avatar"),
            "claimed" to (user != null), "status" to "active")

    private fun student(ctx: FunctionContext, id: String) = student(id, ctx.store.find(DB, "users", id))

    /** The series' sessions that have not started. */
    private fun coming(ctx: FunctionContext, me: String, seriesId: String) =
        mySessions(ctx, me).filter { it.str("series_id") == seriesId && it.time("start_time")?.isAfter(OffsetDateTime.now()) != false }

    private fun roster(ctx: FunctionContext, me: String, series: JsonObject): List<String> {
        val id = series.get("\$id").asString
        val listed = series.getAsJsonArray("roster")?.map { it.asString }.orEmpty()
        val placed = mySessions(ctx, me).filter { it.str("series_id") == id && it.time("end_time")?.isAfter(OffsetDateTime.now()) != false }
            .flatMap { s -> enrolled(ctx, s.get("\$id").asString).mapNotNull { it.str("user_id") } }
        return (listed + placed).distinct()
    }

    private fun setStatus(ctx: FunctionContext, me: String, series: JsonObject, req: JsonObject): FunctionResponse {
        val status = req.str("status")?.takeIf { it in setOf("active", "paused", "ended") } ?: return fail(400, "INVALID_STATUS")
        val id = series.get("\$id").asString
        val updated = ctx.store.update(DB, "class_series", id, JsonObject().apply { addProperty("status", status) })
        val cancelled = if (status == "ended" && req.get("applyToFuture")?.takeIf { it.isJsonPrimitive }?.asBoolean == true) {
            coming(ctx, me, id).onEach { s ->
                ctx.store.update(DB, "class_sessions", s.get("\$id").asString, JsonObject().apply { addProperty("status", "cancelled"); addProperty("cancel_reason", "课程已结束") })
            }.size
        } else 0
        return ok(mapOf("series" to seriesJson(ctx, updated), "next_session" to sessions(ctx, me, id).firstOrNull(), "cancelled_sessions" to cancelled))
    }

    private fun addToRoster(ctx: FunctionContext, me: String, series: JsonObject, sids: List<String>): FunctionResponse {
        val id = series.get("\$id").asString
        val seats = series.get("student_seats")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
        val roster = roster(ctx, me, series).toMutableList()
        val added = mutableListOf<String>()
        val skipped = mutableListOf<String>()
        var full = false
        sids.forEach { sid ->
            when {
                sid in roster -> skipped += sid
                seats > 0 && roster.size >= seats -> full = true
                else -> { roster += sid; added += sid }
            }
        }
        ctx.store.update(DB, "class_series", id, JsonObject().apply { add("roster", JsonArray().apply { roster.forEach(::add) }) })
        coming(ctx, me, id).forEach { s ->
            val sessionId = s.get("\$id").asString
            added.filter { sid -> ctx.store.documents(DB, "class_enrollments").none { it.str("session_id") == sessionId && it.str("user_id") == sid } }.forEach { sid ->
                ctx.store.create(DB, "class_enrollments", null, JsonObject().apply {
                    addProperty("session_id", sessionId); addProperty("user_id", sid); addProperty("status", "enrolled")
                })
            }
        }
        return ok(mapOf("added" to added, "skipped" to skipped, "limit_reached" to full))
    }

    private fun removeFromRoster(ctx: FunctionContext, me: String, series: JsonObject, sid: String?): FunctionResponse {
        val id = series.get("\$id").asString
        if (sid == null || sid !in roster(ctx, me, series)) return fail(404, "学员不在这门课的名单里")
        val listed = series.getAsJsonArray("roster")?.map { it.asString }.orEmpty() - sid
        val updated = ctx.store.update(DB, "class_series", id, JsonObject().apply { add("roster", JsonArray().apply { listed.forEach(::add) }) })
        val sessionIds = coming(ctx, me, id).map { it.get("\$id").asString }.toSet()
        ctx.store.documents(DB, "class_enrollments").filter { it.str("session_id") in sessionIds && it.str("user_id") == sid }.forEach { place ->
            ctx.store.update(DB, "class_enrollments", place.get("\$id").asString, JsonObject().apply { addProperty("status", "removed") })
        }
        return ok(mapOf("series" to seriesJson(ctx, updated), "roster" to roster(ctx, me, updated).map { student(ctx, it) }))
    }

    private fun addedJson(doc: JsonObject): Map<String, Any?> = mapOf(
        "student_id" to doc.get("\$id").asString, "display_name" to doc.str("display_name"), "claimed" to false,
        "status" to (doc.str("status") ?: "active"), "billing" to doc.str("billing"),
    )

    /** The students the caller added, matching [search]. */
    fun added(ctx: FunctionContext, me: String, search: String?) =
        ctx.store.documents(DB, "coach_students").filter { it.str("coach_id") == me && (search == null || search in it.str("display_name").orEmpty()) }.map(::addedJson)

    /** An added student's page: no places yet, their ledger. */
    fun addedDetail(ctx: FunctionContext, me: String, sid: String?): FunctionResponse? {
        val doc = sid?.let { ctx.store.find(DB, "coach_students", it) }?.takeIf { it.str("coach_id") == me } ?: return null
        val balance = balances(ctx, me)[sid] ?: 0
        return ok(mapOf("student" to withSettings(ctx, me, addedJson(doc)) + ("balance" to balance), "balance" to balance, "ledger" to ledger(ctx, me, sid),
            "attendance" to emptyList<Any>(), "feedback" to emptyList<Any>(), "series" to emptyList<Any>()))
    }

    private fun addStudent(ctx: FunctionContext, me: String, req: JsonObject): FunctionResponse {
        val name = req.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: return fail(400, "请填写学员的称呼")
        if (added(ctx, me, null).any { it["display_name"] == name }) return fail(409, "已经有叫${name}的学员了")
        val doc = ctx.store.create(DB, "coach_students", null, JsonObject().apply {
            addProperty("coach_id", me); addProperty("display_name", name); addProperty("billing", req.str("billing") ?: "package"); addProperty("status", "active")
        })
        return ok(mapOf("student" to addedJson(doc)))
    }

    private fun entryJson(e: JsonObject): Map<String, Any?> = mapOf(
        "entry_id" to e.get("\$id").asString, "kind" to e.str("kind"), "delta" to (e.get("delta")?.asInt ?: 0), "note" to e.str("note"),
        "match_id" to e.str("match_id"), "expires_on" to e.str("expires_on"), "reverted" to (e.get("reverted")?.asBoolean ?: false),
        "reverts" to e.str("reverts"), "created_at" to e.str("created_at"),
    )

    /** A student's entries with the caller, newest first. */
    fun ledger(ctx: FunctionContext, me: String, sid: String?): List<Map<String, Any?>> =
        ctx.store.documents(DB, "lesson_ledger").filter { it.str("coach_id") == me && it.str("user_id") == sid }
            .sortedByDescending { it.str("created_at") }.map(::entryJson)

    private fun writeEntry(ctx: FunctionContext, me: String, sid: String, fields: JsonObject): FunctionResponse {
        fields.addProperty("coach_id", me); fields.addProperty("user_id", sid); fields.addProperty("created_at", OffsetDateTime.now().toString())
        val entry = ctx.store.create(DB, "lesson_ledger", null, fields)
        return ok(mapOf("entry" to entryJson(entry), "balance" to (balances(ctx, me)[sid] ?: 0)))
    }

    private fun addLedger(ctx: FunctionContext, me: String, req: JsonObject): FunctionResponse {
        val sid = req.str("sid") ?: return fail(400, "缺少学员")
        val kind = req.str("kind")
        val delta = req.get("delta")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
        when {
            kind == "purchase" && delta !in 1..200 -> return fail(400, "买课节数在 1–200 之间")
            kind == "adjust" && (delta == 0 || delta !in -50..50 || req.str("note") == null) -> return fail(400, "调整课时需要节数和原因")
            kind !in setOf("purchase", "adjust") -> return fail(400, "INVALID_KIND")
        }
        return writeEntry(ctx, me, sid, JsonObject().apply {
            addProperty("kind", kind); addProperty("delta", delta); addProperty("note", req.str("note")); addProperty("expires_on", req.str("expires_on"))
        })
    }

    private fun revertLedger(ctx: FunctionContext, me: String, entryId: String?): FunctionResponse {
        val entry = entryId?.let { ctx.store.find(DB, "lesson_ledger", it) }?.takeIf { it.str("coach_id") == me } ?: return fail(404, "记录不存在")
        if (entry.get("reverted")?.asBoolean == true || entry.str("reverts") != null) return fail(409, "这笔已经撤销过了")
        ctx.store.update(DB, "lesson_ledger", entryId, JsonObject().apply { addProperty("reverted", true) })
        return writeEntry(ctx, me, entry.str("user_id")!!, JsonObject().apply {
            addProperty("kind", "revert"); addProperty("delta", -(entry.get("delta")?.asInt ?: 0)); addProperty("reverts", entryId)
        })
    }

    /** Each student's lessons left with the caller: the sum of their ledger entries. */
    private fun balances(ctx: FunctionContext, me: String): Map<String, Int> =
        ctx.store.documents(DB, "lesson_ledger").filter { it.str("coach_id") == me }
            .groupBy { it.str("user_id").orEmpty() }.mapValues { (_, entries) -> entries.sumOf { it.get("delta")?.asInt ?: 0 } }

    private fun stats(ctx: FunctionContext, me: String): FunctionResponse {
        val since = OffsetDateTime.now().minusDays(30)
        val sessions = mySessions(ctx, me).associateBy { it.get("\$id").asString }
        val places = ctx.store.documents(DB, "class_enrollments").filter { it.str("session_id") in sessions }
        fun start(place: JsonObject) = sessions.getValue(place.str("session_id")!!).time("start_time")
        val recent = places.filter { start(it)?.let { t -> t.isAfter(since) && t.isBefore(OffsetDateTime.now()) } == true }
        val attended = recent.filter { it.str("attendance") == "attended" }
        val firstPlace = places.groupBy { it.str("user_id") }.mapValues { (_, own) -> own.mapNotNull(::start).minOrNull() }
        val referred = ctx.store.documents(DB, "coach_claims")
            .count { it.str("coach_id") == me && it.time("claimed_at")?.isAfter(since) == true }
        val last30 = mapOf(
            "attended_student_sessions" to attended.size,
            "attended_students" to attended.mapNotNull { it.str("user_id") }.toSet().size,
            "new_students" to firstPlace.count { (_, first) -> first != null && first.isAfter(since) && first.isBefore(OffsetDateTime.now()) },
            "referred_users" to referred,
        )
        return ok(mapOf("last_30d" to last30, "low_balance_students" to balances(ctx, me).count { (id, left) -> id.isNotEmpty() && left in 0..2 }))
    }

    private fun export(ctx: FunctionContext, me: String, month: YearMonth): FunctionResponse {
        fun inMonth(t: OffsetDateTime?) = t != null && YearMonth.from(t) == month
        val sessions = mySessions(ctx, me).filter { inMonth(it.time("start_time")) }.sortedBy { it.str("start_time") }
        val places = ctx.store.documents(DB, "class_enrollments").filter { p -> sessions.any { it.get("\$id").asString == p.str("session_id") } }
        val entries = ctx.store.documents(DB, "lesson_ledger").filter { it.str("coach_id") == me }
        val names = mySessions(ctx, me).map { it.get("\$id").asString }.toSet().let { ids ->
            ctx.store.documents(DB, "class_enrollments").filter { it.str("session_id") in ids }.mapNotNull { it.str("user_id") }.distinct()
                .associateWith { id -> ctx.store.find(DB, "users", id)?.str("nickname") ?: id }
        } + added(ctx, me, null).associate { it["student_id"] as String to it["display_name"] as String? }
        val students = names.map { (sid, name) ->
            val own = entries.filter { it.str("user_id") == sid }
            val before = own.filter { e -> e.time("created_at")?.let { YearMonth.from(it) < month } == true }.sumOf { it.get("delta").asInt }
            val during = own.filter { inMonth(it.time("created_at")) }
            fun sum(vararg kinds: String) = during.filter { it.str("kind") in kinds }.sumOf { it.get("delta").asInt }
            fun count(status: String) = places.count { it.str("user_id") == sid && it.str("attendance") == status }
            mapOf("display_name" to name, "billing" to "package", "opening_balance" to before, "purchased" to sum("purchase"), "used" to -sum("attend"),
                "adjusted" to sum("adjust", "revert"), "closing_balance" to before + during.sumOf { it.get("delta").asInt },
                "attended" to count("attended"), "absent" to count("absent"), "leave" to count("leave"))
        }
        return ok(mapOf("month" to month.toString(), "students" to students, "sessions" to sessions.map { s ->
            val own = places.filter { it.str("session_id") == s.get("\$id").asString }
            fun who(status: String) = own.filter { it.str("attendance") == status }.mapNotNull { names[it.str("user_id")] }
            mapOf("date" to s.time("start_time")?.toLocalDate()?.toString(), "start_hm" to s.time("start_time")?.toLocalTime()?.toString()?.take(5),
                "title" to s.str("title"), "attended" to who("attended"), "absent" to who("absent"), "leave" to who("leave"))
        }))
    }

    /** The [students] (as "list" gives them) of the list's [status]; null or an unknown status keeps them all. */
    fun listed(ctx: FunctionContext, me: String, students: List<Map<String, Any?>>, status: String?): List<Map<String, Any?>> {
        val left by lazy { balances(ctx, me) }
        fun lessons(student: Map<String, Any?>) = left[student["student_id"]] ?: 0
        return students.filter {
            when (status) {
                "active" -> it["status"] == "active"
                "unclaimed" -> it["claimed"] == false
                "low_balance" -> it["billing"] != "per_class" && lessons(it) in 0..2
                "owing" -> it["billing"] != "per_class" && lessons(it) < 0
                else -> true
            }
        }
    }

    /** Whether [sid] holds a place in the caller's sessions or is a student they added. */
    private fun isMine(ctx: FunctionContext, me: String, sid: String): Boolean {
        val sessionIds = mySessions(ctx, me).map { it.get("\$id").asString }.toSet()
        return ctx.store.documents(DB, "class_enrollments").any { it.str("session_id") in sessionIds && it.str("user_id") == sid } ||
            ctx.store.find(DB, "coach_students", sid)?.str("coach_id") == me
    }

    /** A student's JSON with the caller's alias, status and billing of them over it. */
    fun withSettings(ctx: FunctionContext, me: String, json: Map<String, Any?>): Map<String, Any?> {
        val settings = ctx.store.find(DB, "student_settings", "$me-${json["student_id"]}") ?: return json
        return json + listOfNotNull(settings.str("alias")?.let { "display_name" to it }, settings.str("status")?.let { "status" to it },
            settings.str("pay_model")?.let { "billing" to it })
    }

    private fun updateStudent(ctx: FunctionContext, me: String, req: JsonObject): FunctionResponse {
        val sid = req.str("sid")?.takeIf { isMine(ctx, me, it) } ?: return fail(404, "学员不存在")
        if (req.str("status") !in setOf(null, "active", "archived")) return fail(400, "INVALID_STATUS")
        val fields = JsonObject().apply { listOf("alias", "status", "pay_model", "booking_policy_id").forEach { key -> req.str(key)?.let { addProperty(key, it) } } }
        val id = "$me-$sid"
        if (ctx.store.find(DB, "student_settings", id) == null) ctx.store.create(DB, "student_settings", id, fields) else ctx.store.update(DB, "student_settings", id, fields)
        return ok(mapOf("student" to withSettings(ctx, me, mapOf("student_id" to sid, "status" to "active"))))
    }

    private fun merge(ctx: FunctionContext, me: String, from: String?, to: String?): FunctionResponse {
        if (from == null || to == null || !isMine(ctx, me, from) || !isMine(ctx, me, to)) return fail(404, "学员不存在")
        if (from == to) return fail(400, "不能合并到同一位学员")
        val sessionIds = mySessions(ctx, me).map { it.get("\$id").asString }.toSet()
        val taken = ctx.store.documents(DB, "class_enrollments").filter { it.str("user_id") == to }.mapNotNull { it.str("session_id") }.toSet()
        fun move(coll: String, own: (JsonObject) -> Boolean): Int = ctx.store.documents(DB, coll).filter { it.str("user_id") == from && own(it) }.onEach {
            if (coll == "class_enrollments" && it.str("session_id") in taken) ctx.store.delete(DB, coll, it.get("\$id").asString)
            else ctx.store.update(DB, coll, it.get("\$id").asString, JsonObject().apply { addProperty("user_id", to) })
        }.size
        val moved = mapOf("ledger" to move("lesson_ledger") { it.str("coach_id") == me },
            "attendance" to move("class_enrollments") { it.str("session_id") in sessionIds }, "feedback" to move("class_feedback") { it.str("coach_id") == me })
        if (ctx.store.find(DB, "coach_students", from) != null) ctx.store.delete(DB, "coach_students", from)
        if (ctx.store.find(DB, "student_settings", "$me-$from") != null) ctx.store.delete(DB, "student_settings", "$me-$from")
        return ok(mapOf("student" to withSettings(ctx, me, mapOf("student_id" to to, "status" to "active")), "moved" to moved))
    }

    private fun claimCode(ctx: FunctionContext, me: String, sid: String?): FunctionResponse {
        sid?.let { ctx.store.find(DB, "coach_students", it) }?.takeIf { it.str("coach_id") == me } ?: return fail(404, "学员不存在")
        val record = ctx.store.find(DB, "claim_codes", sid)
        if (record?.str("claimed_by") != null) return FunctionResponse.json(mapOf("code" to "ALREADY_CLAIMED", "message" to "这位学员已被认领"))
        val stored = record?.takeIf { it.time("expires_at")?.isAfter(OffsetDateTime.now()) == true }
        val doc = stored ?: JsonObject().apply {
            addProperty("coach_id", me); addProperty("student_id", sid); addProperty("code", (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString(""))
            addProperty("expires_at", OffsetDateTime.now().plusDays(30).withNano(0).toString())
        }.let { fields -> if (record == null) ctx.store.create(DB, "claim_codes", sid, fields) else ctx.store.update(DB, "claim_codes", sid, fields) }
        val path = "pages/coach/claim?code=${doc.str("code")}"
        return ok(mapOf("code" to doc.str("code"), "mp_path" to path, "expires_at" to doc.str("expires_at"), "qrcode_base64" to CoachCodeHandlers.qrPng(path)))
    }
}
