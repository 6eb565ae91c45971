/*
 * Carries a match invite's details; only the id and the title are required.
 */
package app.messages.cache

data class MatchInvitePayload(
    val matchId: String,
    val note: String?,
    val title: String,
    val startTimeMillis: Long?,
    val endTimeMillis: Long?,
    val venueName: String?,
    val district: String?,
    val city: String?,
    val type: String?
)
