/*
 * Paging state for a list of MyMatchSummary, whose defaults describe an empty, idle, error-free
 * state at page 0.
 */
package app.mymatches

import com.cyrovia.app.model.MyMatchSummary

data class MyMatchSectionState(
    val matches: List<MyMatchSummary> = emptyList(),
    val page: Int = 0,
    val total: Int = 0,
    val isInitialLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val endReached: Boolean = false,
    val error: String? = null,
)
