// Stand-in Appwrite server: the training plan and credit functions. tm-training-plan-list pages the caller's plans of
// "training_plans" (newest first; one plan when planId is given, with its plan body when includeDetail is set);
// tm-training-plan-update stores the completed days (and feedback, check-in date) of a plan the caller owns.
// credit-get-score answers the caller's "user_credits" document (its level from the score), credit-get-records pages
// their "credit_records" (newest first) and credit-get-recovery-limits counts this week's and month's recoveries
// against the weekly and monthly limits.
package standin.handlers

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.Instant
import java.time.temporal.ChronoUnit
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions

object TrainingPlanHandlers {
    private const val DB = HomeHandlers.DATABASE_ID

    fun register() {
        Functions.register("tm-training-plan-list", ::listPlans)
        Functions.register("tm-training-plan-update", ::updatePlan)
        Functions.register("credit-get-score", ::creditScore)
        Functions.register("credit-get-records", ::creditRecords)
        Functions.register("credit-get-recovery-limits", ::recoveryLimits)
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    private fun JsonObject.int(name: String, default: Int = 0): Int = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt() ?: default

    private fun fail(code: Int, message: String, status: Int = 200) =
        FunctionResponse.json(mapOf("code" to code, "message" to message), status)

    /** A field kept as JSON text (as the app stores it) or as an object, answered as an object. */
    private fun JsonObject.objectField(name: String): JsonObject? {
        val value = get(name) ?: return null
        if (value.isJsonObject) return value.asJsonObject
        return value.takeIf { it.isJsonPrimitive }?.asString?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
    }

    private fun createdAt(doc: JsonObject) = doc.str("\$createdAt").orEmpty()

    private fun listPlans(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail(401, "请先登录", 401)
        val req = ctx.json()
        val pageSize = req.int("pageSize", 20).coerceIn(1, 100)
        val planId = req.str("planId")
        val detail = req.get("includeDetail")?.takeIf { it.isJsonPrimitive }?.asBoolean == true
        val mine = ctx.store.documents(DB, "training_plans")
            .filter { it.str("userId") == me && (planId == null || it.str("\$id") == planId) }
            .sortedByDescending(::createdAt)
        val start = req.str("cursor")?.let { cursor -> mine.indexOfFirst { it.str("\$id") == cursor } + 1 } ?: 0
        val page = mine.drop(start).take(pageSize)
        val items = JsonArray()
        page.forEach { doc ->
            items.add(JsonObject().apply {
                addProperty("id", doc.str("\$id"))
                addProperty("title", doc.str("title").orEmpty())
                addProperty("focus", doc.str("focus").orEmpty())
                addProperty("weeks", doc.int("weeks"))
                addProperty("daysPerWeek", doc.int("daysPerWeek"))
                addProperty("sessionMinutes", doc.int("sessionMinutes"))
                addProperty("createdAt", createdAt(doc))
                doc.objectField("summaryStats")?.let { add("summaryStats", it) }
                if (detail) doc.objectField("planJson")?.let { add("planJson", it) }
                add("completedDays", JsonArray().apply {
                    doc.getAsJsonArray("completedDays")?.forEach { if (it.isJsonPrimitive) add(it.asString) }
                })
                doc.str("lastCheckinDate")?.let { addProperty("lastCheckinDate", it) }
            })
        }
        val more = start + page.size < mine.size
        val data = JsonObject().apply {
            add("items", items)
            if (more) addProperty("nextCursor", page.last().str("\$id")) else add("nextCursor", null)
        }
        return FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "data" to data))
    }

    private fun updatePlan(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail(401, "请先登录", 401)
        val req = ctx.json()
        val planId = req.str("planId") ?: return fail(400, "缺少 planId")
        val plan = ctx.store.find(DB, "training_plans", planId) ?: return fail(404, "训练计划不存在")
        if (plan.str("userId") != me) return fail(403, "无权修改该训练计划")
        val days = JsonArray()
        req.getAsJsonArray("completedDays")?.forEach { if (it.isJsonPrimitive) days.add(it.asString) }
        val change = JsonObject().apply {
            add("completedDays", days)
            req.str("feedback")?.let { addProperty("feedback", it) }
            req.str("checkinDate")?.let { addProperty("lastCheckinDate", it) }
        }
        ctx.store.update(DB, "training_plans", planId, change)
        val data = JsonObject().apply { addProperty("id", planId); add("completedDays", days) }
        return FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "data" to data))
    }

    /** A, B, C, D or F by score (the app's representative scores are 950, 850, 700, 550 and 400). */
    internal fun level(score: Int) = when {
        score >= 900 -> "A"
        score >= 800 -> "B"
        score >= 650 -> "C"
        score >= 500 -> "D"
        else -> "F"
    }

    private fun creditScore(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return FunctionResponse.json(mapOf("success" to false, "message" to "请先登录"), 401)
        val doc = ctx.store.find(DB, "user_credits", me) ?: ctx.store.create(DB, "user_credits", me, JsonObject().apply {
            addProperty("user_id", me)
            addProperty("credit_score", 700)
        })
        val score = doc.int("credit_score", 700)
        val data = JsonObject().apply {
            addProperty("user_id", me)
            addProperty("credit_score", score)
            addProperty("credit_level", level(score))
            addProperty("total_matches", doc.int("total_matches"))
            addProperty("completed_matches", doc.int("completed_matches"))
            addProperty("violation_count_30d", doc.int("violation_count_30d"))
            doc.str("last_violation_at")?.let { addProperty("last_violation_at", it) }
            addProperty("consecutive_good", doc.int("consecutive_good"))
        }
        return FunctionResponse.json(mapOf("success" to true, "data" to data))
    }

    private fun myRecords(ctx: FunctionContext, me: String) =
        ctx.store.documents(DB, "credit_records").filter { it.str("user_id") == me }.sortedByDescending(::createdAt)

    private fun creditRecords(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return FunctionResponse.json(mapOf("success" to false, "message" to "请先登录"), 401)
        val req = ctx.json()
        val offset = req.int("offset").coerceAtLeast(0)
        val limit = req.int("limit", 20).coerceIn(1, 100)
        val all = myRecords(ctx, me)
        val records = JsonArray().apply { all.drop(offset).take(limit).forEach { add(it) } }
        val data = JsonObject().apply {
            add("records", records)
            addProperty("has_more", offset + records.size() < all.size)
        }
        return FunctionResponse.json(mapOf("success" to true, "data" to data))
    }

    private fun recoveryLimits(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return FunctionResponse.json(mapOf("success" to false, "message" to "请先登录"), 401)
        val now = Instant.now()
        val records = myRecords(ctx, me)
        fun since(days: Long) = records.filter { runCatching { Instant.parse(createdAt(it)) }.getOrNull()?.isAfter(now.minus(days, ChronoUnit.DAYS)) == true }
        val week = since(7)
        val month = since(30)
        fun item(type: String, window: List<JsonObject>, limit: Int, perAction: Int) = JsonObject().apply {
            addProperty("used", window.count { it.str("type") == type })
            addProperty("limit", limit)
            addProperty("credit_per_action", perAction)
        }
        val data = JsonObject().apply {
            add("weekly_training", item("training", week, 3, 2))
            add("weekly_post_likes", item("post_likes", week, 5, 1))
            add("monthly_invite", item("invite", month, 3, 5))
            add("monthly_host_success", item("host_success", month, 5, 3))
            addProperty("monthly_recovery_total", month.sumOf { it.int("score_change").coerceAtLeast(0) })
            addProperty("monthly_recovery_limit", 30)
        }
        return FunctionResponse.json(mapOf("success" to true, "data" to data))
    }
}
