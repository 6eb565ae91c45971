/*
 * Suspend block that picks one repository load on the view model by variant and returns its Result
 * unchanged.
 */
package app.coach.ui2

import com.cyrovia.app.feature.coach.CoachWorkbenchViewModel
import kotlinx.coroutines.CoroutineScope

class LoadMessagesContinuation(
    private val model: CoachWorkbenchViewModel,
    private val variant: Int,
) : suspend (CoroutineScope) -> Result<Any?> {

    override suspend fun invoke(scope: CoroutineScope): Result<Any?> {
        val repository = model.repository
        // Variant 0 loads the dashboard and 1 the roster. Any other value loads stats for "week".
        return when (variant) {
            0 -> repository.loadDashboard()
            1 -> repository.loadRoster()
            else -> repository.loadStats("week")
        }
    }
}
