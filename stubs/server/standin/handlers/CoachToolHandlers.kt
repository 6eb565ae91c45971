// Stand-in Appwrite server: the coach's tools of coach-students that CoachHandlers hands on. "stats" counts the
// caller's last 30 days: the attended places of their sessions that started in them (到课人次) and their students, the
// students whose first place with the caller falls in them, the users who claimed the caller's invite code in them, and
// the students whose lessons left (the sum of their "lesson_ledger" entries) are 0 to 2.
package standin.handlers

import com.google.gson.JsonObject
import java.time.OffsetDateTime
import standin.FunctionContext
import standin.FunctionResponse
import standin.handlers.CoachHandlers.fail
import standin.handlers.CoachHandlers.mySessions
import standin.handlers.CoachHandlers.ok

object CoachToolHandlers {
    private const val DB = HomeHandlers.DATABASE_ID

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    private fun JsonObject.time(name: String): OffsetDateTime? = str(name)?.let(OffsetDateTime::parse)

    fun students(ctx: FunctionContext, me: String, req: JsonObject, action: String?): FunctionResponse = when (action) {
        "stats" -> stats(ctx, me)
        else -> fail(400, "unknown action $action")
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
}
