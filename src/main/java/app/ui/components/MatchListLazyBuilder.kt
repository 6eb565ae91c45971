/*
 * Fills a lazy list with a fixed top item, then one row per match card, then a fixed bottom item.
 */
package app.ui.components

import androidx.compose.foundation.lazy.LazyListScope
import app.feed2.ItemKeyMapper
import app.format.TmTypography

class MatchListLazyBuilder(
    val items: List<MatchCardModel>,
    val startIndex: Int,
    val selectable: lh.d_2,
    val deletable: Boolean,
    val viewModel: b0.c0_2,
    val modifier: TmTypography,
    val onClick: ld.a_2,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item(content = LaunchKt.topItem)

        val list = items
        val count = list.size
        val input = ItemKeyMapper(list, 11)
        val content1 = ListItemContent(
            list,
            startIndex,
            selectable,
            deletable,
            viewModel,
            modifier,
            onClick,
        )

        // Rows get no explicit key, so their identity follows position; the content type comes
        // from the mapper, and ListItemContent builds each row from the captured arguments.
        scope.items(
            count = count,
            key = null,
            contentType = input,
            itemContent = content1,
        )

        scope.item(content = LaunchKt.bottomItem)
    }
}
