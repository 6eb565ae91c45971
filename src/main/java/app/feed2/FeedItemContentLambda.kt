/*
 * Wraps one of two composable calls in a single Function2 object chosen by kind. Kind 0 renders a
 * CommentItem with its PostDetailActions, and any other kind renders a MediaCarousel for a
 * FeedUiItem. The public constructors fix the kind and the argument types, which invoke then casts
 * back.
 */
package app.feed2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.widgets.CommentItem
import app.widgets.MediaCarousel
import com.cyrovia.app.data.model.CommentUiItem
import com.cyrovia.app.data.model.FeedUiItem

class FeedItemContentLambda private constructor(
    private val kind: Int,
    private val item: Any,
    private val extra: Any,
    private val width: Float,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {

    constructor(item: CommentUiItem, actions: PostDetailActions, width: Float, changed: Int) :
        this(0, item, actions, width, changed)

    constructor(item: FeedUiItem, width: Float, extra: m1.d_2, changed: Int) :
        this(1, item, extra, width, changed)

    /**
     * Ignores the changed argument it receives and instead forwards the stored flags with bit 1
     * set through updateChangedFlags.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> CommentItem(
                item as CommentUiItem,
                extra as PostDetailActions,
                width,
                composer,
                updateChangedFlags(this.changed or 1),
            )
            else -> MediaCarousel(
                item as FeedUiItem,
                width,
                extra as m1.d_2,
                composer,
                updateChangedFlags(this.changed or 1),
            )
        }
    }
}
