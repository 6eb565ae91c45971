/*
 * Draws one circle row of a lazy list. The item index picks a circle from the held list, and a
 * click callback is built for that circle. CircleItem then draws it with horizontal padding and a
 * keyed tracking modifier. kind sets both the click callback's kind and the screen-name prefix, so
 * the same class serves two lists.
 */
package app.circles.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.modifier.withKey
import app.theme.AppSpacing
import app.tracking.ListItemTracker
import com.cyrovia.app.model.Circle

class CircleItemLambda(
    val viewModel: List<Circle>,
    val onclick: EmptyStateActions,
    val cache: ListItemTracker,
    val kind: Int,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        p0: LazyItemScope,
        p1: Int,
        p2: Composer,
        p3: Int,
    ) {
        // p1 is the row index and must be below the list size, or the lookup throws.
        val circle = this.viewModel[p1]
        // kind 0 maps to click kind 0, and any other kind maps to 2; for example, kind 1 gives 2.
        val lambda = CircleClickLambda(kind = if (this.kind == 0) 0 else 2, onclick = this.onclick, circle = circle)
        // The branches differ only in the screen-name prefix: a circle with id 7 is tracked as
        // result_7 when kind is 0 and as hot_7 otherwise.
        if (this.kind == 0) {
            CircleItem(
                circle = circle,
                constraintlayout = lambda,
                modifier = Modifier
                    .padding(horizontal = AppSpacing.horizontal)
                    .withKey(
                        index = p1,
                        screenName = "result_${circle.id}",
                        onClick = this.cache,
                    ),
                icon = null,
                p2,
                0
            )
        } else {
            CircleItem(
                circle = circle,
                constraintlayout = lambda,
                modifier = Modifier
                    .padding(horizontal = AppSpacing.horizontal)
                    .withKey(
                        index = p1,
                        screenName = "hot_${circle.id}",
                        onClick = this.cache,
                    ),
                icon = null,
                p2,
                0
            )
        }
    }
}
