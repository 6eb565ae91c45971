/*
 * Wraps a remove request for one series as a no-argument function, so it can be passed where a
 * click handler is expected.
 */
package app.coach.ui2

import app.coach.CoachStudentBrief
import com.cyrovia.app.feature.coach.CoachSeriesDetailViewModel

private class RemoveSeriesAction(
    private val viewModel: CoachSeriesDetailViewModel,
    private val series: CoachStudentBrief
) : () -> Unit {
    override fun invoke() = viewModel.requestRemove(series)
    }
