/*
 * Holds a list section's items and layout values and, when invoked during composition, passes all
 * six in order to ComposeHelpers.ListSection.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ListSectionUpdater(
    private val items: List<Any?>,
    private val modifier: Modifier,
    private val spacing: Float,
    private val columns: Int,
    private val rowSpacing: Int,
    private val paddingTop: Int
) {
    @Composable
    operator fun invoke() = ComposeHelpers.ListSection(items, modifier, spacing, columns, rowSpacing, paddingTop)
}
