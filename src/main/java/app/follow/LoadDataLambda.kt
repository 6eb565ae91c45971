/*
 * Calls loadData for the given type, passing false as its second argument when kind is 0 and true
 * for any other kind.
 */
package app.follow

import app.follow2.FollowListType
import com.cyrovia.app.ui.follow.FollowListViewModel

/**
 * 加载关注/粉丝列表数据，kind 为 0 时加载下一页，否则刷新
 */
internal class LoadDataLambda(
    private val viewModel: FollowListViewModel,
    private val kind: Int
) : (FollowListType) -> Unit {

    override fun invoke(type: FollowListType) {
        when (kind) {
            0 -> viewModel.loadData(type, false)
            else -> viewModel.loadData(type, true)
        }
    }
}
