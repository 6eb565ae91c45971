// Stand-in Appwrite server: class-student, the student side of coached classes. Sessions live in the "class_sessions"
// collection and a student's places in "class_enrollments" (session_id, user_id, status). my_classes lists the signed-in
// student's sessions, upcoming and past, and their coaches' feedback; session_detail answers one session with the student's place in it; leave,
// quit, join and cancel_leave change the student's enrollment. my_ledger pages the student's lesson entries
// ("lesson_ledger": user_id, coach_id, kind, delta, note, created_at ...), newest first, with their balance; my_lessons
// sums them into one account per coach.
package standin.handlers

import com.google.gson.JsonObject
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions
import java.time.OffsetDateTime

object ClassHandlers {
    private val GONE = setOf("left", "quit")

    fun register() {
        Functions.register("class-student", ::classStudent)
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    private fun fail(code: Int, message: String) = FunctionResponse.json(mapOf("code" to code, "message" to message))

    private fun classStudent(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val user = ctx.userId ?: return fail(401, "请先登录")
        return when (val action = req.str("action")) {
            "my_classes" -> myClasses(ctx, user, req.str("coach_id"))
            "leave", "quit" -> setStatus(ctx, user, req.str("session_id"), if (action == "leave") "left" else "quit")
            "cancel_leave", "join" -> setStatus(ctx, user, req.str("session_id"), "enrolled")
            "session_detail" -> sessionDetail(ctx, user, req.str("session_id"))
            "my_lessons" -> myLessons(ctx, user)
            "my_ledger" -> myLedger(ctx, user, req.str("coach_id"), req.str("cursor")?.toIntOrNull() ?: 0)
            else -> fail(400, "unknown action $action")
        }
    }

    private fun enrollments(ctx: FunctionContext, user: String) =
        ctx.store.documents(HomeHandlers.DATABASE_ID, "class_enrollments").filter { it.str("user_id") == user }

    private fun myClasses(ctx: FunctionContext, user: String, coachId: String?): FunctionResponse {
        val db = HomeHandlers.DATABASE_ID
        val now = OffsetDateTime.now()
        val mine = enrollments(ctx, user).filter { it.str("status") !in GONE }
        val items = mine.mapNotNull { enrollment ->
            val session = ctx.store.find(db, "class_sessions", enrollment.str("session_id") ?: return@mapNotNull null)
                ?: return@mapNotNull null
            if (coachId != null && session.str("coach_id") != coachId) return@mapNotNull null
            val coach = session.str("coach_id")?.let { ctx.store.find(db, "users", it) }
            val start = session.str("start_time")
            val cutoff = session.str("leave_cutoff_at")
            val beforeCutoff = cutoff == null || OffsetDateTime.parse(cutoff).isAfter(now)
            val status = enrollment.str("status") ?: "enrolled"
            mapOf(
                "match_id" to session.get("\$id").asString,
                "series_id" to session.str("series_id"),
                "title" to session.str("title"),
                "coach" to coach?.let { mapOf("user_id" to it.get("\$id").asString, "nickname" to it.str("nickname"), "avatar" to it.str("avatar")) },
                "start_time" to start,
                "end_time" to session.str("end_time"),
                "venue_name" to session.str("venue_name"),
                "district" to session.str("district"),
                "roster_mode" to session.str("roster_mode"),
                // The place as the app names it: joined, on leave, waitlist; a cancelled session's is cancelled.
                "my_status" to if (session.str("status") == "cancelled") "cancelled" else when (status) { "enrolled" -> "joined"; "left" -> "leave"; else -> status },
                "leave_cutoff_at" to cutoff,
                "can_leave" to (status == "enrolled" && beforeCutoff),
                "can_cancel_leave" to false,
                "can_quit" to (status == "waitlist"),
                "waitlist_position" to enrollment.get("waitlist_position")?.takeIf { it.isJsonPrimitive }?.asInt,
            )
        }.sortedBy { it["start_time"] as String? }
        val (upcoming, past) = items.partition { item -> (item["start_time"] as String?)?.let { OffsetDateTime.parse(it).isAfter(now) } ?: true }
        ctx.log("${upcoming.size} upcoming and ${past.size} past classes for $user")
        return FunctionResponse.json(
            mapOf(
                "code" to 0,
                "data" to mapOf(
                    "items" to upcoming,
                    "next_cursor" to null,
                    "history" to mapOf("items" to past.reversed(), "next_cursor" to null),
                    "feedback" to mapOf("items" to mine.mapNotNull { CoachHandlers.feedbackOf(ctx, it.str("session_id"), user) }, "next_cursor" to null),
                ),
            ),
        )
    }

    /**
     * One session as the student sees it: its places (seats, 0 for no limit; enrolled and on-leave students), the
     * coach, and what the student may do: give their place back before the leave cutoff, or take a free place of an
     * upcoming session they don't hold.
     */
    private fun sessionDetail(ctx: FunctionContext, user: String, sessionId: String?): FunctionResponse {
        val db = HomeHandlers.DATABASE_ID
        val session = sessionId?.let { ctx.store.find(db, "class_sessions", it) } ?: return fail(404, "课程不存在")
        val now = OffsetDateTime.now()
        val all = ctx.store.documents(db, "class_enrollments").filter { it.str("session_id") == sessionId }
        val joined = all.count { it.str("status") == "enrolled" }
        val seats = session.get("seats")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
        val status = all.firstOrNull { it.str("user_id") == user }?.str("status")
        val upcoming = session.str("start_time")?.let { OffsetDateTime.parse(it).isAfter(now) } ?: true
        val cutoff = session.str("leave_cutoff_at")
        val beforeCutoff = cutoff == null || OffsetDateTime.parse(cutoff).isAfter(now)
        val coach = session.str("coach_id")?.let { ctx.store.find(db, "users", it) }
        val counts = mapOf("seats" to seats, "joined" to joined, "leave" to all.count { it.str("status") == "left" }, "waitlist" to 0)
        val data = mapOf(
            "session" to mapOf(
                "match_id" to sessionId, "series_id" to session.str("series_id"), "title" to session.str("title"),
                "start_time" to session.str("start_time"), "end_time" to session.str("end_time"),
                "venue_name" to session.str("venue_name"), "district" to session.str("district"),
                "roster_mode" to session.str("roster_mode"), "status" to session.str("status"), "leave_cutoff_at" to cutoff,
            ),
            "coach" to coach?.let { mapOf("user_id" to it.get("\$id").asString, "nickname" to it.str("nickname"), "avatar" to it.str("avatar")) },
            "counts" to counts,
            "me" to mapOf(
                "my_status" to status,
                "can_join" to ((status == null || status in GONE) && upcoming && (seats == 0 || joined < seats)),
                "can_leave" to (status == "enrolled" && upcoming && beforeCutoff),
                "can_cancel_leave" to false,
                "can_quit" to (status == "waitlist"),
                "leave_cutoff_at" to cutoff,
            ),
        )
        return FunctionResponse.json(mapOf("code" to 0, "data" to data))
    }

    private fun setStatus(ctx: FunctionContext, user: String, sessionId: String?, status: String): FunctionResponse {
        val db = HomeHandlers.DATABASE_ID
        sessionId ?: return fail(400, "缺少场次")
        val existing = enrollments(ctx, user).firstOrNull { it.str("session_id") == sessionId }
        val update = JsonObject().apply { addProperty("status", status) }
        if (existing != null) {
            ctx.store.update(db, "class_enrollments", existing.get("\$id").asString, update)
        } else if (status == "enrolled") {
            ctx.store.create(db, "class_enrollments", null, update.apply {
                addProperty("session_id", sessionId)
                addProperty("user_id", user)
            })
        } else {
            return fail(404, "未报名该场次")
        }
        return FunctionResponse.json(mapOf("code" to 0, "data" to mapOf("session_id" to sessionId, "status" to status)))
    }

    /** The balance is the sum of every entry's delta (a revert is an entry of its own); a page is 20 entries, the cursor the next offset. */
    private fun myLedger(ctx: FunctionContext, user: String, coachId: String?, offset: Int): FunctionResponse {
        val entries = ctx.store.documents(HomeHandlers.DATABASE_ID, "lesson_ledger")
            .filter { it.str("user_id") == user && (coachId == null || it.str("coach_id") == coachId) }
            .sortedByDescending { it.str("created_at") ?: it.str("\$createdAt") }
        val page = entries.drop(offset).take(20).map { e ->
            mapOf(
                "entry_id" to e.get("\$id").asString, "kind" to e.str("kind"), "delta" to (e.get("delta")?.asInt ?: 0),
                "note" to e.str("note"), "match_id" to e.str("match_id"), "expires_on" to e.str("expires_on"),
                "reverted" to (e.get("reverted")?.asBoolean ?: false), "reverts" to e.str("reverts"),
                "created_at" to (e.str("created_at") ?: e.str("\$createdAt")), "balance_after" to e.get("balance_after")?.asInt,
            )
        }
        val next = (offset + page.size).takeIf { it < entries.size }?.toString()
        return FunctionResponse.json(
            mapOf("code" to 0, "data" to mapOf("balance" to entries.sumOf { it.get("delta")?.asInt ?: 0 }, "items" to page, "next_cursor" to next)),
        )
    }

    private fun myLessons(ctx: FunctionContext, user: String): FunctionResponse {
        val db = HomeHandlers.DATABASE_ID
        val byCoach = ctx.store.documents(db, "lesson_ledger").filter { it.str("user_id") == user }.groupBy { it.str("coach_id") }
        val items = byCoach.mapNotNull { (coachId, entries) ->
            val coach = coachId?.let { ctx.store.find(db, "users", it) } ?: return@mapNotNull null
            mapOf(
                "coach" to mapOf("user_id" to coachId, "nickname" to coach.str("nickname"), "avatar" to coach.str("avatar")),
                "student_id" to entries.firstNotNullOfOrNull { it.str("student_id") },
                "balance" to entries.sumOf { it.get("delta")?.asInt ?: 0 },
                "expiring" to emptyList<Any>(),
                "last_attended_at" to entries.filter { it.str("kind") == "attend" }.mapNotNull { it.str("created_at") }.maxOrNull(),
            )
        }
        return FunctionResponse.json(mapOf("code" to 0, "data" to mapOf("items" to items)))
    }
}
