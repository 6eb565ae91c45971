/*
 * A composable callable that draws a refreshable grid for one tab's state. It forwards enabled and
 * the section handler unchanged to ScreenHelpers.refreshableGrid.
 */
package app.feed2

import androidx.compose.runtime.Composable
import app.ui.screens3.ScreenHelpers
import app.sections.SectionHandler

class SectionContentLambda(
    private val state: FeedTabContent,
    private val enabled: Boolean,
    private val handler: SectionHandler
) {
    @Composable
    operator fun invoke() {
        ScreenHelpers.refreshableGrid(state = state, enabled = enabled, handler = handler)
    }
}
