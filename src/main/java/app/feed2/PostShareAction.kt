/*
 * Routes a share event to the view model by variant. Variant 0 shares the post to a ShareTarget.
 * Variants 1 to 3 launch shareResponse in the view model scope with index 0 to 2, and any higher
 * variant passes 3.
 */
package app.feed2

import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.GeneratePostLandingResponse
import com.cyrovia.app.data.repository.ShareTarget
import com.cyrovia.app.feature.feed.PostShareViewModel
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

internal class PostShareAction(private val variant: Int, private val viewModel: PostShareViewModel, private val item: FeedUiItem?) : ((Any) -> Unit) {
    override fun invoke(it: Any) = when (variant) {
        // A null item skips the share. The argument is cast, so an argument of the wrong type
        // throws ClassCastException.
        0 -> item?.let { post -> viewModel.shareToTarget(post, it as ShareTarget) }.let { Unit }
        1 -> viewModel.viewModelScope.launch { viewModel.shareResponse(item, it as GeneratePostLandingResponse, 0) }.let { Unit }
        2 -> viewModel.viewModelScope.launch { viewModel.shareResponse(item, it as GeneratePostLandingResponse, 1) }.let { Unit }
        3 -> viewModel.viewModelScope.launch { viewModel.shareResponse(item, it as GeneratePostLandingResponse, 2) }.let { Unit }
        else -> viewModel.viewModelScope.launch { viewModel.shareResponse(item, it as GeneratePostLandingResponse, 3) }.let { Unit }
    }
}
