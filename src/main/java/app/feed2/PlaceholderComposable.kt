/*
 * Two skeleton item builders for loading states: a grid item that draws a horizontally padded
 * skeleton card, and a list item that draws a skeleton row inside a shimmer.
 */
package app.feed2

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.ui.components.SkeletonCards
import app.ui.loading.ShimmerBox
import app.ui.loading.SkeletonListRow

object PlaceholderComposable {
    val itemsBlock: @Composable LazyGridItemScope.(Int) -> Unit =
        { _ ->
            SkeletonCards.GridCard(modifier = Modifier.padding(horizontal = AppSpacing.horizontal))
        }

    val feedItemBlock: @Composable LazyItemScope.(Int) -> Unit =
        { index ->
            ShimmerBox {
                // The grid builder ignores its index, while this one passes it on to
                // SkeletonListRow.
                SkeletonListRow(index)
            }
        }
}
