/*
 * Snapshot of the coach workbench: load and refresh flags, error, status, this week's sessions and
 * stats.
 */
package app.coach.ui2

import app.coach.ClassSessionBrief
import app.coach.CoachStats
import app.coach.CoachStatus

data class CoachWorkbenchUiState(
    val loading: Boolean,
    val refreshing: Boolean,
    val error: String?,
    val status: CoachStatus?,
    val week: List<ClassSessionBrief>,
    val stats: CoachStats?,
) {
    /**
     * Computed on each read, so it always matches status.
     */
    val hasStatus: Boolean get() = status != null
}
