/*
 * Draws one skeleton card block, built from PlaceholderCard.content, as the content of a lazy list
 * item.
 */
package app.home.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.components.SkeletonPlaceholders

internal object PlaceholderItemContent {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SkeletonPlaceholders.CardBlock(PlaceholderCard.content)
    }
}
