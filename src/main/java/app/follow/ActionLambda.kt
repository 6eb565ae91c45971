/*
 * Calls onLoadMore for the list type when kind is 0, and onLoadData for any other kind.
 */
package app.follow

import app.follow2.FollowListType

/**
 * 针对指定列表类型触发加载更多或重新加载
 */
internal class ActionLambda(
    private val callbacks: FollowCallbacks,
    private val listType: FollowListType,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> callbacks.onLoadMore(listType)
            else -> callbacks.onLoadData(listType)
        }
    }
}
