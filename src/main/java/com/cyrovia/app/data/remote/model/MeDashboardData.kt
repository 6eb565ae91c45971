package com.cyrovia.app.data.remote.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * The "data" block of tm-me-dashboard: match and social counts, the legacy stats block, and the
 * coach and class sections. Every section may be absent.
 */
data class MeDashboardData(
    @SerializedName("match_stats") val matchStats: MatchStats? = null,
    @SerializedName("social_stats") val socialStats: SocialStats? = null,
    @SerializedName("stats") val stats: LegacyStats? = null,
    @SerializedName("coach") val coach: Coach? = null,
    @SerializedName("classes") val classes: Classes? = null,
) {
    data class Coach(
        @SerializedName("is_coach") val isCoach: Boolean = false,
        @SerializedName("tools_enabled") val toolsEnabled: Boolean = false,
    )

    data class Classes(
        @SerializedName("has_any") val hasAny: Boolean = false,
    )

    companion object {
        /**
         * Parses a tm-me-dashboard reply; a reply without ok/success or without data throws with
         * the server's message. Missing sections are taken from the legacy stats block.
         */
        fun fromJson(raw: String): MeDashboardData {
            if (raw.isBlank()) throw IllegalStateException("empty response")
            val parsed = Gson().fromJson(raw, MeDashboardResponse::class.java)
            val data = parsed.data
            if (!(parsed.ok ?: parsed.success ?: false) || data == null) {
                throw IllegalStateException(parsed.message ?: "Failed to load profile stats")
            }
            val stats = data.stats
            return data.copy(
                matchStats = data.matchStats ?: stats?.let {
                    val hosted = it.matchesHosted ?: 0
                    MatchStats(hosted, it.matchesJoined ?: ((it.matchesTotal ?: 0) - hosted).coerceAtLeast(0))
                },
                socialStats = data.socialStats ?: stats?.let {
                    SocialStats(it.followersCount, it.followingCount, it.postsTotal, it.likesReceivedTotal)
                },
            )
        }
    }
}
