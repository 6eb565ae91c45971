/*
 * Adds the joined circles to a lazy list, one card per circle, and opens that circle's id through
 * the navigator on click.
 */
package app.circles.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.circles.components.CircleCard
import app.ui.modifiers.withKey
import app.ui.motion.EntranceState
import com.cyrovia.app.model.Circle

/**
 * Every card is built with no creator flag and a pending request count of zero.
 */
private fun LazyListScope.CircleListRow(
    circles: List<Circle>,
    navigator: Navigator,
    indexOffset: Int,
    entrance: EntranceState,
) {
    // The modifier gets position indexOffset + index, so with an offset of 3 the first circle sits
    // at 3, and a key prefixed "joined-".
    itemsIndexed(circles) { index, circle ->
        CircleCard(
            circle = circle,
            isCreator = false,
            pendingRequestCount = 0,
            onClick = remember(navigator, circle) { { navigator.openCircle(circle.id) } },
            modifier = Modifier.withKey(indexOffset + index, "joined-${circle.id}", entrance),
        )
    }
}
