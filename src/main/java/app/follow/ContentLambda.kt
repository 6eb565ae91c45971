/*
 * Renders FollowListContent when kind is 0 and FollowUserList for any other kind, giving both the
 * same list type, state and callbacks; invoke is @Composable, so it must be called from
 * composition.
 */
package app.follow

import androidx.compose.runtime.Composable
import app.follow2.FollowListType
import app.ui.screens2.FollowListContent
import app.ui.screens2.FollowUserList

/**
 * 重组时重新调用列表内容
 */
internal class ContentLambda(
    private val listType: FollowListType,
    private val state: FollowListUiState,
    private val callbacks: FollowCallbacks,
    private val kind: Int
) {

    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> FollowListContent(listType, state, callbacks)
            else -> FollowUserList(listType, state, callbacks)
        }
    }
}
