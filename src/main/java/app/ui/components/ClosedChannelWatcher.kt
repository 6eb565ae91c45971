/*
 * Wraps an anchored draggable state as a suspend function that animates it to the Closed anchor;
 * the passed scope is unused.
 */
package app.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalFoundationApi::class)
class ClosedChannelWatcher(
    val state: AnchoredDraggableState<ChipOptions>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        state.animateTo(ChipOptions.Closed)
    }
}
