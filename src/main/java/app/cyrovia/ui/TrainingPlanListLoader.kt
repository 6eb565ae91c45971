/*
 * Fills a TrainingPlanListViewModel's _uiState with training plans. loadCached shows locally
 * cached plans and calls refreshInternal when there is no user id, when no cached items exist, or
 * when the cache is stale. loadMore fetches the next page with the stored cursor and appends it.
 * Each function reads and writes the holder's fields directly, so the cursor, the loading flag and
 * the state all live on the view model.
 */
package app.cyrovia.ui

import app.ui.common2.UiUtils
import com.cyrovia.app.feature.trainingplan.TrainingPlanListViewModel
import kotlinx.coroutines.flow.update

internal object TrainingPlanListLoader {

    internal suspend fun loadMore(holder: TrainingPlanListViewModel) {
        holder.isLoadingMore = true
        // A null cursor is sent as an empty string. If the request fails, the items and the cursor
        // stay as they were.
        val result = UiUtils.sendRequest(
            holder.repository,
            holder.nextCursor ?: "",
            12,
        )
        result.onSuccess { response ->
            holder.nextCursor = response.nextCursor
            // hasMore follows the new cursor, so a response whose nextCursor is null ends paging
            // while keeping the appended items.
            holder._uiState.update { state ->
                state.copy(
                    items = state.items + response.items,
                    hasMore = holder.nextCursor != null,
                )
            }
        }
        // The flag is cleared whether the result succeeded or failed.
        holder.isLoadingMore = false
    }

    // Shows cached plans first and refreshes when there are none or they are stale.
    internal suspend fun loadCached(holder: TrainingPlanListViewModel) {
        val userId = holder.resolveUserId()
        if (userId.isNullOrBlank()) {
            // Without a user id there is no cache to read, so a refresh with false runs instead.
            holder.refreshInternal(false)
            return
        }

        val cached = holder.localCache.loadCachedPlans(userId)
        if (cached != null && cached.items.isNotEmpty()) {
            holder._uiState.update {
                it.copy(
                    items = cached.items,
                    isRefreshing = false,
                    error = null,
                )
            }
            // Stale cached items stay visible while refreshInternal(true) runs. This is the only
            // path that passes true.
            if (cached.isStale) {
                holder.refreshInternal(true)
            }
        } else {
            holder.refreshInternal(false)
        }
    }

    internal suspend fun refreshOnly(holder: TrainingPlanListViewModel) {
        holder.refreshInternal(false)
    }
}
