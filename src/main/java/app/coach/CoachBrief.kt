/*
 * Carries a coach's user id, nickname, avatar and certification flag.
 */
package app.coach

data class CoachBrief(
    val userId: String,
    val nickname: String?,
    val avatar: String?,
    val certified: Boolean
)
