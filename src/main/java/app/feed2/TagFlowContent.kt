/*
 * Lays out media tiles in a flow row: one per item, then an attachment tile if present, then an
 * add button while there is room. Every tile is disabled when rowState.locked is true.
 */
package app.feed2

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import com.cyrovia.app.actions.IndexedAction
import com.cyrovia.app.callbacks.IndexedItemContent
import app.dispatch.LambdaDispatcher

class TagFlowContent(
	private val rowState: DetailFilter,
	private val spacing: Float,
	private val config: CreatePostActions
) {
    @Composable
    operator fun FlowRowScope.invoke() {
        val items = rowState.items
        val attachment = rowState.attachment
        val locked = rowState.locked
        for ((index, item) in items.withIndex()) {
            SelectedMediaItem(spacing, IndexedAction(config, index, 3), !locked, IndexedItemContent(item, index, 10))
        }
        if (attachment != null) {
            // The attachment tile is clickable only while attachmentState is null and the row is
            // unlocked.
            SelectedMediaItem(spacing, config.onAttachmentClick, rowState.attachmentState == null && !locked, LambdaDispatcher(25, rowState))
        }
        // With 8 items and no attachment the button shows and receives 8; at 9 items it is hidden.
        if (attachment == null && items.size < 9) {
            AddMediaButton(spacing, items.size, !locked, config.addMedia)
        }
    }
}
