/*
 * Lets Compose re-run the circle detail screen with the same arguments it was first built with.
 * The class keeps the view model, UI state, event sink and each string callback. Calling it with a
 * Composer forwards all of them to showCircleDetail, so the screen can be redrawn without looking
 * them up again.
 */
package app.circles.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.circles.detail.CircleDetailEventSink
import app.circles.detail.CircleDetailUiState
import com.cyrovia.app.feature.circles.CircleDetailViewModel

internal class CircleDetailActions(
    private val viewModel: CircleDetailViewModel,
    private val uiState: CircleDetailUiState,
    private val eventSink: CircleDetailEventSink,
    private val onShare: (String) -> Unit,
    private val onLeave: (String) -> Unit,
    private val onDelete: (String) -> Unit,
    private val onEditCover: (String) -> Unit,
    private val onReport: (String) -> Unit,
    private val onInvite: (String) -> Unit,
    changedFlags: Int,
) : (Composer, Int) -> Unit {
    /**
     * Uses the composer passed in on each call, but always sends updateChangedFlags(1) rather than
     * the stored changedFlags or the incoming changed value.
     */
    override fun invoke(composer: Composer, changed: Int) {
        showCircleDetail(
            viewModel = viewModel,
            uiState = uiState,
            eventSink = eventSink,
            onShare = onShare,
            onLeave = onLeave,
            onDelete = onDelete,
            onEditCover = onEditCover,
            onReport = onReport,
            onInvite = onInvite,
            composer,
            updateChangedFlags(1),
        )
    }
}
