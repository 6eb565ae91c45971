package app.mymatches

import com.cyrovia.app.model.MyMatchListType

data class MyMatchesUiState(
    val selectedTab: MyMatchesTab,
    val isRefreshing: Boolean,
    val initiatedState: MyMatchSectionState,
    val joinedState: MyMatchSectionState,
    val myCreatedCount: Int,
    val myJoinedCount: Int,
    val favoriteCourt: String?,
    val nowMillis: Long,
    val busyMatchId: String?,
    val declineMatchId: String?
) {
    /**
     * Only CREATED and JOINED are stored. Any other type reads as a new default section state.
     */
    fun stateFor(listType: MyMatchListType): MyMatchSectionState =
        when (listType) {
            MyMatchListType.CREATED -> initiatedState
            MyMatchListType.JOINED -> joinedState
            else -> MyMatchSectionState()
        }

    /**
     * A write for any type other than CREATED or JOINED is dropped, and the same instance is
     * returned.
     */
    fun withState(listType: MyMatchListType, state: MyMatchSectionState): MyMatchesUiState =
        when (listType) {
            MyMatchListType.CREATED -> copy(initiatedState = state)
            MyMatchListType.JOINED -> copy(joinedState = state)
            else -> this
        }
}
