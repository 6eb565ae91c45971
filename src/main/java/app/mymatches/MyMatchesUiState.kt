/*
 * Immutable screen state for the matches page, holding one section state per list plus counts, a
 * clock value and ids of matches in confirmation flows. stateFor and withState map a list type to
 * its section, for reads and for copy-based updates.
 */
package app.mymatches

import com.cyrovia.app.model.MyMatchListType

data class MyMatchesUiState(
    val selectedTab: MyMatchesTab,
    val isRefreshing: Boolean,
    val initiatedList: MyMatchSectionState,
    val joinedList: MyMatchSectionState,
    val myCreatedCount: Int,
    val myJoinedCount: Int,
    val favoriteCourt: String?,
    val nowMs: Long,
    val reconfirmingMatchId: String? = null,
    val pendingDeclineConfirmMatchId: String? = null,
    val lastUpdatedAt: Long = 0L,
) {
    /**
     * A list type other than CREATED or JOINED gets a fresh default MyMatchSectionState, not one
     * stored in this state.
     */
    fun stateFor(listType: MyMatchListType): MyMatchSectionState =
        when (listType) {
            MyMatchListType.CREATED -> initiatedList
            MyMatchListType.JOINED -> joinedList
            else -> MyMatchSectionState()
        }

    /**
     * For any other list type, the same instance comes back unchanged, so that update is dropped.
     */
    fun withState(listType: MyMatchListType, state: MyMatchSectionState): MyMatchesUiState =
        when (listType) {
            MyMatchListType.CREATED -> copy(initiatedList = state)
            MyMatchListType.JOINED -> copy(joinedList = state)
            else -> this
        }
}
