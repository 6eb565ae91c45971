// Stand-in Appwrite server: the functions of creating a match, the weekly "want to play" plan and the "Me" dashboard.
// match-create-v2 stores the signed-in host's match in the "matches" collection, with the host as its first member
// in "match_members"; its host_capabilities action answers what the host may offer (female-only needs a female host,
// verified-only a verified one). match-play-intent-upsert and -cancel keep one intent per user and city in
// "match_play_intents", which match-play-intent-week reads. (tm-me-dashboard is ProfileHandlers'.)
package standin.handlers

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions

object CreateMatchHandlers {
    private const val DB = HomeHandlers.DATABASE_ID

    fun register() {
        Functions.register("match-create-v2", ::createMatch)
        Functions.register("match-play-intent-upsert", ::upsertPlayIntent)
        Functions.register("match-play-intent-cancel", ::cancelPlayIntent)
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
    private fun JsonObject.num(name: String): Double? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()
    private fun JsonObject.bool(name: String): Boolean? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toBooleanStrictOrNull()

    private fun fail(code: String, message: String, action: String? = null) = FunctionResponse.json(
        mapOf("ok" to false, "success" to false, "code" to code, "message" to message, "data" to action?.let { mapOf("action" to it) }),
    )

    private fun ok(values: Map<String, Any?>) = FunctionResponse.json(mapOf("ok" to true, "success" to true, "code" to 0, "message" to "ok") + values)

    /** Appwrite datetimes, with an offset or without one (then UTC, as the app writes them). */
    private fun parseTime(text: String?): OffsetDateTime? = text?.let {
        runCatching { OffsetDateTime.parse(it) }.getOrNull()
            ?: runCatching { LocalDateTime.parse(it).atOffset(ZoneOffset.UTC) }.getOrNull()
    }

    private fun isFemale(user: JsonObject?) = user?.str("gender")?.lowercase() in setOf("female", "f", "女")

    // ── match-create-v2 ───────────────────────────────────────

    private fun createMatch(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val host = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录")
        val user = ctx.store.find(DB, "users", host)
        val verified = user?.bool("identity_verified") == true
        if (req.str("action") == "host_capabilities") {
            return ok(
                mapOf(
                    "data" to mapOf(
                        "identity_verified" to verified,
                        "can_host_female_only" to isFemale(user),
                        "can_host_verified_only" to verified,
                        "female_only_hint" to if (isFemale(user)) null else "女生专场只能由女生发起",
                        "verified_only_hint" to if (verified) null else "完成实名认证后才能发起实名专场",
                    ),
                ),
            )
        }
        // The optional fields come nested under "v2" or, as MatchJson writes them, at the top level.
        val v2 = (req.getAsJsonObject("v2") ?: JsonObject()).also { nested ->
            for (key in listOf("tags", "theme", "skill_goal", "female_only", "verified_only", "min_credit_level", "repeat_of")) {
                if (!nested.has(key) || nested.get(key).isJsonNull) req.get(key)?.let { nested.add(key, it) }
            }
        }
        val title = req.str("title") ?: return fail("INVALID_TITLE", "请给球局起个名字")
        val capacity = req.num("participant_capacity")?.toInt() ?: 0
        if (capacity !in 1..20) return fail("INVALID_CAPACITY", "人数需要在 1–20 人之间")
        val start = parseTime(req.str("start_time")) ?: return fail("INVALID_START_TIME", "开打时间不正确")
        val end = parseTime(req.str("end_time"))
        if (!start.isAfter(OffsetDateTime.now())) return fail("INVALID_START_TIME", "开打时间不能早于现在，请重新选择")
        if (end != null && !end.isAfter(start)) return fail("INVALID_END_TIME", "结束时间要晚于开打时间")
        val shareCost = req.bool("share_cost") == true
        val fee = req.num("fee") ?: 0.0
        if (shareCost && fee <= 0.0) return fail("INVALID_FEE", "请填写人均费用")
        if (v2.bool("female_only") == true && !isFemale(user)) return fail("FEMALE_ONLY_HOST", "女生专场只能由女生发起")
        if (v2.bool("verified_only") == true && !verified) {
            return fail("VERIFIED_ONLY_HOST", "完成实名认证后才能发起实名专场", "verify_identity")
        }
        // A coached class needs a certified coach (coach_verifications, as coach-verify-submit keeps them).
        if (req.str("type") == "coach" &&
            ctx.store.find(DB, "coach_verifications", host)?.str("status") !in setOf("verified", "approved")
        ) {
            return fail("COACH_NOT_CERTIFIED", "完成教练认证后才能发起教练课")
        }
        val repeatOf = v2.str("repeat_of")
        if (repeatOf != null && ctx.store.find(DB, "matches", repeatOf)?.str("creator_id") != host) {
            return fail("INVALID_REPEAT_OF", "只能再发一场自己发起过的球局")
        }
        val circle = req.str("circle_id")

        val match = ctx.store.create(DB, "matches", null, JsonObject().apply {
            addProperty("creator_id", host)
            addProperty("title", title)
            addProperty("district", req.str("district").orEmpty())
            req.str("city_code")?.let { addProperty("city_code", it) }
            addProperty("venue_name", req.str("venue_name").orEmpty())
            add("venue_number", req.getAsJsonArray("venue_number") ?: JsonArray())
            addProperty("start_time", req.str("start_time"))
            addProperty("end_time", req.str("end_time") ?: start.plusHours(2).toString())
            req.num("skill_level_min")?.let { addProperty("skill_level_min", it) }
            req.num("skill_level_max")?.let { addProperty("skill_level_max", it) }
            addProperty("participant_capacity", capacity)
            addProperty("participant_count", 1)
            addProperty("court_count", req.num("court_count")?.toInt() ?: 0)
            addProperty("share_cost", shareCost)
            addProperty("fee", if (shareCost) fee else 0.0)
            req.num("latitude")?.takeIf { it != 0.0 }?.let { addProperty("latitude", it) }
            req.num("longitude")?.takeIf { it != 0.0 }?.let { addProperty("longitude", it) }
            addProperty("location_region", req.str("location_region").orEmpty())
            addProperty("description", req.str("description").orEmpty())
            addProperty("type", req.str("type") ?: "singles")
            circle?.let { addProperty("circle_id", it) }
            addProperty("booking_mode", req.str("booking_mode") ?: "booked")
            v2.getAsJsonArray("tags")?.let { add("tags", it) }
            v2.str("theme")?.let { addProperty("theme", it) }
            v2.str("skill_goal")?.let { addProperty("skill_goal", it) }
            addProperty("female_only", v2.bool("female_only") == true)
            addProperty("verified_only", v2.bool("verified_only") == true)
            v2.str("min_credit_level")?.let { addProperty("min_credit_level", it) }
            v2.getAsJsonObject("courtFee")?.num("amount")?.let { addProperty("court_fee_total", it) }
            repeatOf?.let { addProperty("repeat_of", it) }
            addProperty("status", "open")
        })
        val id = match.get("\$id").asString
        ctx.store.create(DB, "match_members", null, JsonObject().apply {
            addProperty("match_id", id)
            addProperty("user_id", host)
            addProperty("role", "host")
            addProperty("status", "joined")
        })
        ctx.log("match $id created by $host")
        val body = match.deepCopy().apply {
            addProperty("match_id", id)
            remove("\$sequence")
        }
        return ok(mapOf("match" to body, "data" to mapOf("match" to body)))
    }

    // ── play intents ──────────────────────────────────────────

    private fun intentOf(ctx: FunctionContext, user: String, city: String): JsonObject? =
        ctx.store.documents(DB, "match_play_intents").firstOrNull { it.str("user_id") == user && it.str("city_code") == city }

    private fun upsertPlayIntent(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val user = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录")
        val city = req.str("city_code") ?: return fail("INVALID_CITY", "请先选择城市")
        val dates = req.getAsJsonArray("play_dates")?.map { it.asString }?.distinct()?.sorted().orEmpty()
        if (dates.size > 30) return fail("TOO_MANY_DATES", "最多选 30 天")
        val data = JsonObject().apply {
            addProperty("user_id", user)
            addProperty("city_code", city)
            add("play_dates", JsonArray().apply { dates.forEach { add(it) } })
            addProperty("status", "active")
            for (key in listOf("city_name", "district", "match_type", "source", "visibility", "note", "time_from", "time_to", "intent_type")) {
                val value: JsonElement? = req.get(key)
                if (value != null && !value.isJsonNull) add(key, value)
            }
            for (key in listOf("radius_km", "latitude", "longitude", "notify")) {
                val value: JsonElement? = req.get(key)
                if (value != null && !value.isJsonNull) add(key, value)
            }
        }
        val existing = intentOf(ctx, user, city)
        val saved = if (existing != null) {
            // Time bounds left out of the request clear the saved ones, as a new "any time" choice.
            if (!req.has("time_from")) data.add("time_from", com.google.gson.JsonNull.INSTANCE)
            if (!req.has("time_to")) data.add("time_to", com.google.gson.JsonNull.INSTANCE)
            ctx.store.update(DB, "match_play_intents", existing.get("\$id").asString, data)
        } else {
            ctx.store.create(DB, "match_play_intents", null, data)
        }
        ctx.log("intent of $user in $city: ${dates.size} days")
        return ok(mapOf("data" to saved.apply { remove("\$sequence") }))
    }

    private fun cancelPlayIntent(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val user = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录")
        val city = req.str("city_code") ?: return fail("INVALID_CITY", "请先选择城市")
        val existing = intentOf(ctx, user, city)
        existing?.let {
            ctx.store.update(DB, "match_play_intents", it.get("\$id").asString, JsonObject().apply {
                addProperty("status", "cancelled")
                add("play_dates", JsonArray())
            })
        }
        return ok(mapOf("data" to mapOf("cancelled" to (existing != null))))
    }
}
