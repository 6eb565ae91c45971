/*
 * Answers one of two questions about a LazyListState measured against a list, and the constructor
 * used decides which. The first constructor gives the first visible index clamped to the list's
 * index range. The second reports whether the visible items reach close to the list's end. The two
 * constructors differ only in argument order, and that order is what selects the variant.
 */
package app.ui.components

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import com.cyrovia.app.data.repository.AppHelpers
import kotlin.jvm.internal.Lambda

public class PageCountLambda : Lambda<Any?>, Function0<Any?> {
    public val variant: Int
    public val state: LazyListState
    public val newSeeds: List<*>

    public constructor(state: LazyListState, newSeeds: List<*>) : super(0) {
        variant = 0
        this.state = state
        this.newSeeds = newSeeds
    }

    public constructor(newSeeds: List<*>, state: LazyListState) : super(0) {
        variant = 1
        this.newSeeds = newSeeds
        this.state = state
    }

    override fun invoke(): Any? =
        when (this.variant) {
            0 -> {
                // The first visible index is coerced between 0 and newSeeds' last index.
                AppHelpers.coerceInInt(this.state.firstVisibleItemIndex, 0, this.newSeeds.lastIndex)
            }

            else -> {
                val lastIndex = this.newSeeds.lastIndex
                // True while the last visible item is at most one item before the end
                var nearEnd = true
                if (lastIndex >= 0) {
                    val lastVisible = this.state.layoutInfo.visibleItemsInfo.lastOrNull() as LazyListItemInfo?
                    if ((if (lastVisible != null) lastVisible.index else -1) < lastIndex - 1) {
                        nearEnd = false
                    }
                }
                nearEnd
            }
        }
}
