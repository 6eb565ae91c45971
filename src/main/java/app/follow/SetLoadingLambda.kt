/*
 * Items, cursor and the end flag carry over unchanged through the copy.
 */
package app.follow

/**
 * 进入加载状态并清除错误
 */
internal object SetLoadingLambda : (FollowListUiState) -> FollowListUiState {

    override fun invoke(state: FollowListUiState): FollowListUiState =
        state.copy(isLoading = true, error = null)
}
