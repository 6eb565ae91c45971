/*
 * Holds spacing, click handler, enabled flag and content, and renders them as one
 * SelectedMediaItem when invoked.
 */
package app.feed2

import androidx.compose.runtime.Composable

class ActionRowContent(private val spacing: Float, private val onClick: () -> Unit, private val enabled: Boolean, private val content: @Composable () -> Unit) {
    @Composable
    operator fun invoke() {
        SelectedMediaItem(spacing, onClick, enabled, content)
    }
}
