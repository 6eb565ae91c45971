// Stand-in Appwrite server: match-city-heat, the partner page's city sheet. From the active intents of
// "match_play_intents" updated within the asked window (window_days, 30 by default), it counts by city the intents
// and the distinct users who made theirs public (those users who haven't hidden themselves), with the matches of the
// city in the window, and the national totals.
package standin.handlers

import com.google.gson.JsonObject
import java.time.Instant
import java.time.temporal.ChronoUnit
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions

object CityHeatHandlers {
    private const val DB = HomeHandlers.DATABASE_ID

    fun register() {
        Functions.register("match-city-heat", ::cityHeat)
    }

    private fun cityHeat(ctx: FunctionContext): FunctionResponse {
        val days = ctx.json().get("window_days")?.takeIf { it.isJsonPrimitive }?.asInt?.coerceIn(1, 365) ?: 30
        val from = Instant.now().minus(days.toLong(), ChronoUnit.DAYS)
        val hidden = ctx.store.documents(DB, "users").filter { it.str("partner_visibility") == "hidden" }
            .map { it.str("user_id") ?: it.get("\$id").asString }.toSet()
        val intents = ctx.store.documents(DB, "match_play_intents")
            .filter { (it.str("status") ?: "active") == "active" && it.str("city_code") != null && it.str("user_id") != null }
            .filter { doc -> doc.str("\$updatedAt")?.let { Instant.parse(it) >= from } ?: true }
        fun publicUsers(docs: List<JsonObject>) =
            docs.filter { it.str("visibility") == "public" && it.str("user_id") !in hidden }.mapNotNull { it.str("user_id") }.toSet().size
        val matches = ctx.store.documents(DB, "matches")
        val cities = intents.groupBy { it.str("city_code")!! }.map { (code, docs) ->
            mapOf(
                "city_code" to code,
                "province_code" to code.take(2).padEnd(6, '0'),
                "city_name" to docs.firstNotNullOfOrNull { it.str("city_name") },
                "intent_count" to docs.size,
                "match_count" to matches.count { it.str("city_code") == code },
                "public_count" to publicUsers(docs),
            )
        }.sortedByDescending { it["public_count"] as Int }
        val national = mapOf(
            "intent_users" to intents.mapNotNull { it.str("user_id") }.toSet().size,
            "match_count" to cities.sumOf { it["match_count"] as Int },
            "cities_lit" to cities.size,
            "public_users" to publicUsers(intents),
        )
        return FunctionResponse.json(mapOf(
            "code" to 0, "message" to "ok", "generated_at" to Instant.now().toString(),
            "window" to mapOf("from" to from.toString(), "to" to Instant.now().toString(), "days" to days),
            "national" to national, "cities" to cities,
        ))
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
}
