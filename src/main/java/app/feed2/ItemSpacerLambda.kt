/*
 * A grid item that shows a centered loading indicator, used as the load-more footer of a staggered
 * grid.
 */
package app.feed2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import components.LoadingIndicator
import app.format.Dimens

// 列表底部占满一行的加载中指示器
val ItemSpacerLambda: @Composable LazyStaggeredGridItemScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth(1f)
            .padding(Dimens.itemPadding),
        contentAlignment = Alignment.Center,
    ) {
        // Centered in a padded box that fills the item's width, so it sits mid-row once the caller
        // spans it across columns.
        LoadingIndicator()
    }
}
