// Stand-in Appwrite server: partner discovery ("find a buddy"). match-play-intent-people lists the public
// "want to play" intents of the "match_play_intents" collection (those CreateMatchHandlers' upsert keeps) with the
// viewer's region, day and type filters, a page at a time, plus the viewer's own intent. The partner_get and
// partner_update actions of privacy-settings (ProfileHandlers hands them here) read and change the user's
// discovery settings, kept on the "users" document.
package standin.handlers

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions

object PartnerHandlers {
    private const val DB = HomeHandlers.DATABASE_ID

    /** The discovery consent text's version; the app asks again when the stored one differs. */
    private const val CONSENT_VERSION = "2026-10-24"

    fun register() {
        Functions.register("match-play-intent-people", ::people)
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
    private fun JsonObject.bool(name: String): Boolean? = get(name)?.takeIf { it.isJsonPrimitive }?.asBoolean
    private fun JsonObject.int(name: String): Int? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()
    private fun JsonObject.strings(name: String): List<String> =
        get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()

    private fun fail(code: String, message: String) = FunctionResponse.json(mapOf("code" to 1, "error_code" to code, "message" to message))

    private fun people(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val viewer = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录")
        val today = LocalDate.now(ZoneId.of("Asia/Shanghai"))
        val windowDays = req.int("window_days")?.coerceIn(1, 60) ?: 30
        val window = (0 until windowDays).map { today.plusDays(it.toLong()).toString() }.toSet()
        val wanted = (listOfNotNull(req.str("play_date")) + req.strings("play_dates")).toSet()
        val city = req.str("city_code")
        val province = req.str("province_code")
        val district = req.str("district")
        val type = req.str("match_type")
        val limit = req.int("limit")?.coerceIn(1, 50) ?: 20
        val offset = req.str("cursor")?.toIntOrNull() ?: 0

        val users = ctx.store.documents(DB, "users").associateBy { it.str("user_id") ?: it.get("\$id").asString }
        val blocked = ctx.store.documents(DB, "user_blocks")
            .filter { it.str("blocker_id") == viewer }.mapNotNull { it.str("blocked_id") }.toSet()
        fun datesOf(doc: JsonObject) = doc.strings("play_dates").filter { it in window }.sorted()
        val active = ctx.store.documents(DB, "match_play_intents").filter { (it.str("status") ?: "active") == "active" }

        val matched = active.filter { doc ->
            val owner = doc.str("user_id") ?: return@filter false
            val dates = datesOf(doc)
            owner != viewer && owner !in blocked &&
                doc.str("visibility") == "public" &&
                users[owner]?.str("partner_visibility") != "hidden" &&
                dates.isNotEmpty() &&
                (wanted.isEmpty() || dates.any { it in wanted }) &&
                (city == null || doc.str("city_code") == city) &&
                (province == null || doc.str("city_code")?.take(2) == province.take(2)) &&
                (district == null || doc.str("district") == district) &&
                (type == null || (doc.str("match_type") ?: "any").let { it == type || it == "any" })
        }.sortedByDescending { it.str("\$updatedAt") ?: "" }

        val page = matched.drop(offset).take(limit).map { doc ->
            val owner = doc.str("user_id")!!
            val user = users[owner]
            mapOf(
                "user_id" to owner,
                "nickname" to (user?.str("nickname") ?: runCatching { ctx.accounts.user(owner).name }.getOrDefault("")),
                "avatar" to user?.str("avatar"),
                "gender" to user?.str("gender"),
                "ntrp" to user?.get("ntrp")?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull(),
                "identity_verified" to (user?.bool("identity_verified") ?: false),
                "match_type" to (doc.str("match_type") ?: "any"),
                "city_code" to doc.str("city_code"),
                "city_name" to doc.str("city_name"),
                "district" to doc.str("district"),
                "is_same_district" to (district != null && doc.str("district") == district),
                "play_dates" to datesOf(doc),
                "note" to doc.str("note"),
                "updated_at" to doc.str("\$updatedAt"),
                "greeted" to false,
            )
        }
        // The viewer's own intent: the one in the asked city when there is one, else the latest.
        val mine = active.filter { it.str("user_id") == viewer }.let { own ->
            own.firstOrNull { city != null && it.str("city_code") == city } ?: own.maxByOrNull { it.str("\$updatedAt") ?: "" }
        }
        val next = offset + page.size
        return FunctionResponse.json(
            mapOf(
                "code" to 0,
                "message" to "ok",
                "city_code" to city,
                "province_code" to province,
                "district" to district,
                "total_public" to matched.size,
                "people" to page,
                "next_cursor" to (if (next < matched.size) next.toString() else null),
                "my" to mine?.let { doc ->
                    doc.deepCopy().apply {
                        add("play_dates", JsonArray().apply { datesOf(doc).forEach { add(it) } })
                        addProperty("marked", datesOf(doc).isNotEmpty())
                        remove("\$sequence")
                    }
                },
            ),
        )
    }

    /** privacy-settings' partner_get and partner_update: the caller's discovery settings under data.partner. */
    fun partnerSettings(ctx: FunctionContext, me: String, user: JsonObject): FunctionResponse {
        val req = ctx.json()
        var doc = user
        if (req.str("action") == "partner_update") {
            val patch = JsonObject()
            req.str("visibility")?.let { visibility ->
                if (visibility !in setOf("public", "hidden")) return fail("INVALID_VISIBILITY", "不支持的可见设置")
                val consented = doc.str("partner_consent_version") == CONSENT_VERSION
                // Going public needs the consent, given now or before.
                if (visibility == "public" && req.bool("agreed") != true && !consented) return fail("CONSENT_REQUIRED", "请先阅读并同意找搭子说明")
                patch.addProperty("partner_visibility", visibility)
            }
            if (req.bool("agreed") == true) {
                patch.addProperty("partner_consent_version", CONSENT_VERSION)
                patch.addProperty("partner_consent_at", Instant.now().toString())
            }
            req.str("source")?.let { patch.addProperty("partner_source", it) }
            req.str("city_code")?.let { patch.addProperty("partner_city_code", it) }
            req.str("city_name")?.let { patch.addProperty("partner_city_name", it) }
            req.str("district")?.let { patch.addProperty("partner_district", it) }
            req.str("nickname")?.let { patch.addProperty("nickname", it.trim()) }
            if (patch.has("partner_visibility")) patch.addProperty("partner_onboarding_completed", true)
            doc = ctx.store.update(DB, "users", me, patch)
        }
        val cityCode = doc.str("partner_city_code") ?: doc.str("city_code")
        return FunctionResponse.json(
            mapOf(
                "code" to 0,
                "message" to "ok",
                "data" to mapOf(
                    "partner" to mapOf(
                        "visibility" to (doc.str("partner_visibility") ?: "pending"),
                        // A user who chose to stay hidden has answered; one who never did is asked.
                        "needs_confirmation" to (doc.str("partner_consent_version") != CONSENT_VERSION &&
                            !(doc.bool("partner_onboarding_completed") == true && doc.str("partner_visibility") == "hidden")),
                        "needs_basic_profile" to (doc.str("nickname") == null || cityCode == null),
                        "onboarding_completed" to (doc.bool("partner_onboarding_completed") ?: false),
                        "confirmation_version" to CONSENT_VERSION,
                        "consent_version" to doc.str("partner_consent_version"),
                        "consent_at" to doc.str("partner_consent_at"),
                        "city_code" to (cityCode ?: ""),
                        "city_name" to (doc.str("partner_city_name") ?: doc.str("city_name") ?: ""),
                        "district" to (doc.str("partner_district") ?: ""),
                        "match_type" to (doc.str("partner_match_type") ?: "any"),
                        "note" to (doc.str("partner_note") ?: ""),
                    ),
                ),
            ),
        )
    }
}
