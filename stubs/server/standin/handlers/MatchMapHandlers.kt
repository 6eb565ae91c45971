// Stand-in Appwrite server: match-map-list-v2, the map's pins. It answers the open matches of the server's "matches"
// collection whose latitude and longitude lie inside the bounds the app sends, soonest first, at most topN of them.
package standin.handlers

import com.google.gson.JsonObject
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions

object MatchMapHandlers {
    private val CLOSED = setOf("canceled", "cancelled", "closed", "finished", "ended", "deleted")

    fun register() {
        Functions.register("match-map-list-v2", ::listMapMatches)
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
    private fun JsonObject.num(name: String): Double? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()

    private fun listMapMatches(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val minLat = req.num("minLat") ?: -90.0
        val maxLat = req.num("maxLat") ?: 90.0
        val minLng = req.num("minLng") ?: -180.0
        val maxLng = req.num("maxLng") ?: 180.0
        val topN = (req.num("topN")?.toInt() ?: 50).coerceAtLeast(1)
        val viewer = ctx.userId
        val db = HomeHandlers.DATABASE_ID
        val members = ctx.store.documents(db, "match_members").groupBy { it.str("match_id") }
        val items = ctx.store.documents(db, "matches").mapNotNull { doc ->
            val lat = doc.num("latitude") ?: return@mapNotNull null
            val lng = doc.num("longitude") ?: return@mapNotNull null
            if (lat !in minLat..maxLat || lng !in minLng..maxLng) return@mapNotNull null
            if ((doc.str("status") ?: "open") in CLOSED) return@mapNotNull null
            val id = doc.get("\$id").asString
            val capacity = doc.num("participant_capacity")?.toInt() ?: 0
            val count = doc.num("participant_count")?.toInt() ?: members[id].orEmpty().size
            val creator = doc.str("creator_id")
            val creatorDoc = creator?.let { ctx.store.find(db, "users", it) }
            val owner = viewer != null && viewer == creator
            val joined = viewer != null && members[id].orEmpty().any { it.str("user_id") == viewer }
            JsonObject().apply {
                addProperty("match_id", id)
                addProperty("title", doc.str("title").orEmpty())
                addProperty("venue_name", doc.str("venue_name").orEmpty())
                addProperty("district", doc.str("district").orEmpty())
                addProperty("city_code", doc.str("city_code"))
                addProperty("start_time", doc.str("start_time"))
                addProperty("end_time", doc.str("end_time"))
                addProperty("participant_capacity", capacity)
                addProperty("participant_count", count)
                addProperty("remaining_slots", (capacity - count).coerceAtLeast(0))
                addProperty("latitude", lat)
                addProperty("longitude", lng)
                addProperty("creator_id", creator)
                addProperty("creator_nickname", creatorDoc?.str("nickname").orEmpty())
                addProperty("creator_avatar", creatorDoc?.str("avatar").orEmpty())
                addProperty("is_owner", owner)
                addProperty("is_joined", joined)
                addProperty("can_join", !owner && !joined && count < capacity)
                addProperty("booking_mode", doc.str("booking_mode"))
                addProperty("venue_status", doc.str("venue_status"))
            }
        }.sortedBy { it.str("start_time") }.take(topN)
        ctx.log("${items.size} pins in the bounds")
        return FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "items" to items))
    }
}
