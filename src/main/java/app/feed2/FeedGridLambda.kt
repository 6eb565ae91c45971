/*
 * Either adds the feed search sections to a list scope (mode 0) or computes one float from content
 * or state and passes it to the scope (other modes). In mode 0, content and state carry the search
 * UI state and its actions, and each flag decides whether that section's header and rows are
 * added. In the other modes, the two flags pick which source the float is read from.
 */
package app.feed2

import app.circles.ui.ListItemKeyMapper
import app.dispatch.ComposeSlotLambda
import app.feedback.ScreenSectionContent
import com.cyrovia.app.data.repository.MathUtils

// Mode 0 fills the search result grid; the other modes set graphics layer values.
class FeedGridLambda(
    val showUsers: Boolean,
    val content: Any?,
    val showPosts: Boolean,
    val state: Any?,
    val mode: Int,
) : Function1<Any?, Unit> {
    /**
     * Fixes mode to 1, so instances built this way always take the height branch.
     */
    constructor(showUsers: Boolean, showPosts: Boolean, content: u.d_2, state: v0.j) :
            this(showUsers, content, showPosts, state, 1)

    override fun invoke(p: Any?) {
        when (mode) {
            0 -> {
                val scope = p as d0.e_2
                val feed = content as FeedSearchUiState
                val actions = state as FeedSearchActions
                // With both flags false, nothing is added to the scope.
                if (showUsers) {
                    d0.e_2.o(
                        scope, "users_header", f1.b_2(
                            ComposeSlotLambda(26, feed),
                            true,
                            278704440
                        )
                    )
                    val users = feed.users
                    scope.p(
                        users.size,
                        ListItemKeyMapper(users, 26),
                        ListItemKeyMapper(users, 27),
                        ListItemKeyMapper(users, 28),
                        f1.b_2(
                            FeedItemContent(users, actions, 0),
                            true,
                            -886456479
                        )
                    )
                }
                // The posts header receives showUsers as well as the feed state, and the posts
                // rows pass null where the users rows pass a third key mapper.
                if (showPosts) {
                    d0.e_2.o(
                        scope, "posts_header", f1.b_2(
                            ScreenSectionContent(feed, showUsers, 3),
                            true,
                            1285988463
                        )
                    )
                    val posts = feed.posts
                    scope.p(
                        posts.size,
                        ListItemKeyMapper(posts, 29),
                        ItemKeyMapper(posts, 0),
                        null,
                        f1.b_2(
                            FeedItemContent(posts, actions, 1),
                            true,
                            -886456479
                        )
                    )
                }
            }
            1 -> {
                val scope = p as q1.q0
                // The flags are checked in order. With showUsers true the result is 0. Otherwise
                // showPosts reads the value from content. With neither flag set, state's value is
                // clamped to 0..1 and then scaled by 270, so 0.5 gives 135, 1.4 gives 270 and -0.2
                // gives 0.
                val height = if (!showUsers) {
                    if (showPosts) {
                        ((content as u.d_2).d() as Number).toFloat()
                    } else {
                        MathUtils.coerceInFloat((state as v0.m_2).a(), 0.0f, 1.0f) * 270.0f
                    }
                } else {
                    0.0f
                }
                scope.f(height)
            }
            else -> {
                val scope = p as q1.q0
                val state = state as x0.c2_2<*>
                // With showUsers set, the value comes from content's function. Otherwise state's
                // value passes through when showPosts is set or the value is below 1. With
                // showPosts false, 0.4 stays 0.4 while 1.3 becomes 1.0; with showPosts true, 1.3
                // is kept.
                val alpha = if (showUsers) {
                    ((content as Function0<*>).invoke() as Number).toFloat()
                } else if (showPosts || (state.getValue() as Number).toFloat() < 1.0f) {
                    (state.getValue() as Number).toFloat()
                } else {
                    1.0f
                }
                scope.b(alpha)
            }
        }
    }
}
