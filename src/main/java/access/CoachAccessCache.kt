package access

import app.coach.CoachAccessState

/**
 * Process-wide copy of the coach flags kept in the tm_coach_access prefs; null until first read
 * or fetched.
 */
object CoachAccessCache {
    @Volatile
    var current: CoachAccessState? = null
}
