/*
 * Lays out a skeleton block: one title bar, then list rows, padded at the start, top and end but
 * not the bottom, with listGap between every pair.
 */
package app.home.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.Spacing
import app.ui.components.SkeletonPlaceholders

internal object PlaceholderRowContent {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(
                start = Spacing.screenHorizontal,
                top = Spacing.contentTop,
                end = Spacing.screenHorizontal,
            ),
            verticalArrangement = Arrangement.spacedBy(Spacing.listGap),
        ) {
            SkeletonPlaceholders.TitleBar()
            // The row count is fixed at three and depends on no data.
            repeat(3) {
                SkeletonPlaceholders.ListRow()
            }
        }
    }
}
