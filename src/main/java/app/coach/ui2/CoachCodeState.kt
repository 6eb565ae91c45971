package app.coach.ui2

import app.coach.CoachShareCode

/**
 * 教练分享码状态。
 */
data class CoachCodeState(
    val code: CoachShareCode? = null,
    val loading: Boolean = true,
    val busy: Boolean = false,
    val error: String? = null,
    val saving: Boolean = false,
)
