/*
 * Two suspend function objects, each usable as a coroutine block, pass a stored placement code to
 * the view model's ad repository: one loads a feed ad and one tracks it.
 */
package app.feed

import com.cyrovia.app.feature.ads.FeedAdViewModel
import kotlinx.coroutines.CoroutineScope

/** Coroutine lambda for loadFeedAd. */
class LoadFeedAdCoroutine(
    private val viewModel: FeedAdViewModel,
    private val adPlacementCode: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is unused; the repository call runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.adRepository.loadFeedAd(adPlacementCode)
    }
}

/** Coroutine lambda for trackFeedAd. */
class TrackFeedAdCoroutine(
    private val viewModel: FeedAdViewModel,
    private val adPlacementCode: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.adRepository.trackFeedAd(adPlacementCode)
    }
}
