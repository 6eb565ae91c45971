package com.cyrovia.app.data.remote.model

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName

/** Match totals of the "Me" dashboard: matches hosted and matches joined. */
data class MatchStats(
    @SerializedName("created_matches_total") val createdMatchesTotal: Int? = null,
    @SerializedName("joined_matches_total") val joinedMatchesTotal: Int? = null,
)

/** Whether the user is a coach and may use the coach tools. */
data class DashboardCoach(
    @SerializedName("is_coach") val isCoach: Boolean? = null,
    @SerializedName("tools_enabled") val toolsEnabled: Boolean? = null,
)

/** Whether the user has any classes, as a student or a coach. */
data class DashboardClasses(
    @SerializedName("has_any") val hasAny: Boolean? = null,
)

/** The data of function tm-me-dashboard; each section is null when the reply leaves it out. */
data class MeDashboardData(
    @SerializedName("match_stats") val matchStats: MatchStats? = null,
    @SerializedName("social_stats") val socialStats: SocialStats? = null,
    @SerializedName("stats") val stats: LegacyStats? = null,
    @SerializedName("coach") val coach: DashboardCoach? = null,
    @SerializedName("classes") val classes: DashboardClasses? = null,
) {
    companion object {
        /** Reads the function's reply {ok|success, data, message}; a reply without data throws. */
        fun fromJson(raw: String): MeDashboardData {
            if (raw.isBlank()) throw IllegalStateException("empty response")
            val root = JsonParser.parseString(raw).asJsonObject
            val ok = (root.get("ok") ?: root.get("success"))?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
            val data = root.get("data")?.takeIf { it.isJsonObject }
            if (!ok || data == null) {
                val message = root.get("message")?.takeIf { it.isJsonPrimitive }?.asString
                throw IllegalStateException(message ?: "Failed to load profile stats")
            }
            return Gson().fromJson(data, MeDashboardData::class.java)
        }
    }
}
