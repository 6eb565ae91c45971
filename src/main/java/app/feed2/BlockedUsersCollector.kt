/*
 * Chooses by variant between following the blocked user ids as they change and running one sync of
 * them.
 */
package app.feed2

import com.cyrovia.app.feature.feed.FeedViewModel
import kotlinx.coroutines.CoroutineScope

private class BlockedUsersCollector(private val viewModel: FeedViewModel, private val variant: Int) {
    suspend fun collectBlockedUsers(scope: CoroutineScope) {
        when (variant) {
            // Suspends for as long as the flow keeps emitting.
            0 -> viewModel.userBlockRepository.blockedIdsFlow.collect { viewModel.onBlockedIdsChanged(it) }
            else -> viewModel.userBlockRepository.syncBlockedUserIds()
        }
    }
}
