/*
 * Closing action that hides the view, clears the selected post and empties the list state in one
 * call.
 */
package app.feed2

import androidx.compose.runtime.MutableState
import com.cyrovia.app.data.model.FeedUiItem

private class ResetStateAction2(private val isVisible: MutableState<Boolean>, private val selectedPost: MutableState<FeedUiItem?>, private val dialogState: MutableState<List<FeedUiItem>>) : (() -> Unit) {
    override fun invoke() {
        isVisible.value = false
        selectedPost.value = null
        dialogState.value = emptyList()
    }
}
