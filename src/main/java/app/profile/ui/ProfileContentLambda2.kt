/*
 * A small composable holder captures the stats row arguments and passes them to statsRow when
 * invoked.
 */
package app.profile.ui

import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable

private class ProfileContentLambda2(
    private val maxItems: Int,
    private val pageIndex: Int,
    private val columnCount: Int,
    private val modifier: Modifier,
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
    private val isEnabled: Boolean
) {
    @Composable
    operator fun invoke() {
        // Arguments pass through unchanged and in constructor order, so reordering either list
        // swaps same-typed values silently.
        statsRow(maxItems, pageIndex, columnCount, modifier, onPrimary, onSecondary, isEnabled)
    }
}
