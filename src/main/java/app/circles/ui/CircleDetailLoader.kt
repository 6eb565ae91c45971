/*
 * Loads circle detail data through one of three suspend calls picked by variant and returns the
 * result untyped. Every branch is keyed on the view model's circleId.
 */
package app.circles.ui

import com.cyrovia.app.data.repository.MatchRepositoryImpl
import com.cyrovia.app.feature.circles.CircleDetailViewModel
import com.cyrovia.app.model.MatchListFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CircleDetailLoader(
    private val viewModel: CircleDetailViewModel,
    private val variant: Int
) {
    suspend operator fun invoke(): Any? {
        return when (variant) {
            0 -> viewModel.repository.fetchCircle(viewModel.circleId)
            // Casts the match repository to MatchRepositoryImpl to reach its remote data source,
            // so another implementation would throw ClassCastException.
            1 -> (viewModel.matchRepository as MatchRepositoryImpl).remoteDataSource.fetchMatches(
                MatchListFilter(
                    circleId = viewModel.circleId
                )
            )
            else -> withContext(Dispatchers.IO) {
                viewModel.repository.fetchMembersCoroutine(viewModel.circleId)
            }
        }
    }
}
