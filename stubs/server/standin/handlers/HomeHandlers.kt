// Stand-in Appwrite server: the functions the home screen loads. match-list-v2 lists the matches of the server's
// "matches" collection with the viewer's filters; match-play-intent-week counts the "want to play" dates of the
// city's intents ("match_play_intents" collection) over the coming days and returns the viewer's own; getWeather stands in for the outside weather service and
// answers from the seed file's "weather" table (by city, else its "default" entry).
package standin.handlers

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

object HomeHandlers {
    /** The app's database (AppwriteConfig.DATABASE_ID_TM). */
    const val DATABASE_ID = "69213bf90008f76dea4c"

    private val CLOSED = setOf("canceled", "cancelled", "closed", "finished", "ended", "deleted")
    /** Appwrite's datetime form (UTC, milliseconds), as a datetime attribute comes back from the database. */
    private val APPWRITE_DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx")

    private fun appwriteDatetime(value: String?): String = value?.let {
        runCatching { OffsetDateTime.parse(it).withOffsetSameInstant(ZoneOffset.UTC).format(APPWRITE_DATETIME) }.getOrDefault(it)
    }.orEmpty()

    private val LEFT = setOf("left", "kicked", "canceled", "cancelled", "removed")

    fun register() {
        Functions.register("match-list-v2", ::listMatches)
        Functions.register("match-play-intent-week", ::playIntentWeek)
        Functions.register("getWeather", ::weather)
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
    private fun JsonObject.num(name: String): Double? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()

    private fun listMatches(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val viewer = ctx.userId ?: req.str("viewer_id")
        val page = (req.num("page")?.toInt() ?: 1).coerceAtLeast(1)
        val limit = (req.num("limit")?.toInt() ?: 20).coerceIn(1, 100)
        val members = ctx.store.documents(DATABASE_ID, "match_members")
            .filter { (it.str("status") ?: "joined") !in LEFT }
            .groupBy { it.str("match_id") }
        val tags = req.getAsJsonArray("tags")?.map { it.asString }.orEmpty()

        val items = ctx.store.documents(DATABASE_ID, "matches").mapNotNull { doc ->
            val id = doc.get("\$id").asString
            val matchMembers = members[id].orEmpty()
            val capacity = doc.num("participant_capacity")?.toInt() ?: 0
            val count = doc.num("participant_count")?.toInt() ?: matchMembers.size
            val remaining = (capacity - count).coerceAtLeast(0)
            val status = doc.str("status") ?: "open"
            val dateOf = doc.str("start_time")?.take(10)
            val keep = listOf(
                req.str("city_code")?.let { it == doc.str("city_code") },
                req.str("district")?.let { it == doc.str("district") },
                req.str("type")?.let { it == doc.str("type") },
                req.str("circle_id")?.let { it == doc.str("circle_id") },
                req.str("booking_mode")?.let { it == doc.str("booking_mode") },
                req.str("theme")?.let { it == doc.str("theme") },
                req.str("start_date_from")?.let { from -> dateOf != null && dateOf >= from.take(10) },
                req.str("start_date_to")?.let { to -> dateOf != null && dateOf <= to.take(10) },
                req.num("skill_level_min")?.let { min -> (doc.num("skill_level_max") ?: Double.MAX_VALUE) >= min },
                req.num("skill_level_max")?.let { max -> (doc.num("skill_level_min") ?: 0.0) <= max },
                req.get("female_only")?.takeIf { it.isJsonPrimitive && it.asBoolean }?.let { doc.get("female_only")?.asBoolean == true },
                tags.takeIf { it.isNotEmpty() }?.let { wanted -> doc.getAsJsonArray("tags")?.map { it.asString }.orEmpty().containsAll(wanted) },
                (req.get("only_open")?.asBoolean ?: true).takeIf { it }?.let { status !in CLOSED && remaining > 0 },
            ).all { it != false }
            if (!keep) return@mapNotNull null
            val creator = doc.str("creator_id").orEmpty()
            val creatorDoc = ctx.store.find(DATABASE_ID, "users", creator)
            doc.deepCopy().apply {
                addProperty("match_id", id)
                addProperty("creator_id", creator)
                addProperty("title", doc.str("title").orEmpty())
                addProperty("district", doc.str("district").orEmpty())
                addProperty("venue_name", doc.str("venue_name").orEmpty())
                addProperty("start_time", appwriteDatetime(doc.str("start_time")))
                addProperty("end_time", appwriteDatetime(doc.str("end_time")))
                addProperty("participant_count", count)
                addProperty("participant_capacity", capacity)
                addProperty("share_cost", doc.get("share_cost")?.asBoolean ?: false)
                addProperty("fee", doc.num("fee") ?: 0.0)
                addProperty("remaining_slots", remaining)
                addProperty("is_full", capacity in 1..count)
                addProperty("is_owner", viewer != null && viewer == creator)
                addProperty("is_joined", viewer != null && matchMembers.any { it.str("user_id") == viewer })
                addProperty("status", status)
                creatorDoc?.str("nickname")?.let { addProperty("creator_name", it) }
                creatorDoc?.str("avatar")?.let { addProperty("creator_avatar", it) }
                remove("\$sequence")
            }
        }.sortedBy { it.str("start_time") }

        val pageItems = items.drop((page - 1) * limit).take(limit)
        ctx.log("${pageItems.size} of ${items.size} matches for viewer $viewer")
        return FunctionResponse.json(
            mapOf("code" to 0, "message" to "ok", "page" to page, "limit" to limit, "total" to items.size, "items" to pageItems),
        )
    }

    private fun playIntentWeek(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val city = req.str("city_code").orEmpty()
        val windowDays = req.num("window_days")?.toInt() ?: 30
        val today = java.time.LocalDate.now()
        val window = (0 until windowDays).map { today.plusDays(it.toLong()).toString() }
        val intents = ctx.store.documents(DATABASE_ID, "match_play_intents")
            .filter { it.str("city_code") == city && (it.str("status") ?: "active") == "active" }
        fun datesOf(doc: JsonObject) = doc.getAsJsonArray("play_dates")?.map { it.asString }.orEmpty()
        val public = intents.filter { it.str("visibility") == "public" }
        val days = window.map { date ->
            val count = public.count { date in datesOf(it) }
            // display: the calendar's label of the day (how many want to play), empty for none
            mapOf("date" to date, "count" to count, "display" to if (count > 0) "${count}人" else "")
        }
        val week = window.take(7).toSet()
        val weeklyTotal = public.count { doc -> datesOf(doc).any { it in week } }
        val mine = intents.firstOrNull { ctx.userId != null && it.str("user_id") == ctx.userId }
        return FunctionResponse.json(
            mapOf(
                "code" to 0,
                "message" to "ok",
                "city_code" to city,
                "weekly_total" to weeklyTotal,
                "can_show_total" to (weeklyTotal > 0),
                "can_show_days" to days.any { (it["count"] as Int) > 0 },
                "days" to days,
                "my" to mine?.let { doc ->
                    doc.deepCopy().apply {
                        add("play_dates", com.google.gson.JsonArray().apply { datesOf(doc).filter { it in window }.forEach { add(it) } })
                        addProperty("marked", datesOf(doc).any { it in window })
                        remove("\$sequence")
                    }
                },
                "window_days" to windowDays,
            ),
        )
    }

    private fun weather(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val city = req.str("city") ?: req.str("location") ?: ""
        val table = ctx.server.weather
        val entry: JsonElement? = table.get(city) ?: table.get("default")
        if (entry == null || !entry.isJsonObject) {
            return FunctionResponse.json(mapOf("ok" to false, "message" to "no weather for $city"))
        }
        return FunctionResponse.json(mapOf("ok" to true, "data" to entry.asJsonObject))
    }
}
