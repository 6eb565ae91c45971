/*
 * Renders the vertical gap used between lazy list items: each call emits one Spacer whose height
 * is TmTextStyle.itemSpacing.
 */
package app.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.TmTextStyle

class ItemsRenderer private constructor(private val variant: Int) {
    /**
     * As a LazyItemScope extension operator, it can only be called from inside a lazy item's
     * content.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        Spacer(modifier = Modifier.height(TmTextStyle.itemSpacing))
    }

    companion object {
        val LIST_ITEMS = ItemsRenderer(0)
        val GRID_ITEMS = ItemsRenderer(1)
    }
}
