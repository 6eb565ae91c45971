/*
 * Shows a paged list of the user's training plans, first from a per-user local cache and then from
 * the repository. A refresh replaces the list with the first page and remembers the next cursor.
 * loadMore appends later pages while a cursor remains, and updateProgress swaps in the plan the
 * repository returns. After each successful change, up to 30 items are written to a DataStore
 * entry keyed by user id, and the resolved user id is kept for later writes.
 */
package com.cyrovia.app.feature.trainingplan

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.trainingplan.TrainingPlansCache
import app.trainingplan.trainingPlansDataStore
import com.cyrovia.app.data.repository.AccountRepository
import com.cyrovia.app.data.repository.TrainingPlanRepository
import com.cyrovia.app.data.trainingplan.TrainingPlansCacheData
import com.cyrovia.app.model.TrainingPlan
import dagger.hilt.android.lifecycle.HiltViewModel
import app.error.ErrorMessages
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.cyrovia.ui.TrainingPlanListUiState

@HiltViewModel
class TrainingPlanListViewModel @Inject constructor(
    internal val repository: TrainingPlanRepository,
    private val accountRepository: AccountRepository,
    private val localCache: TrainingPlansCache
) : ViewModel() {
    internal val _uiState = MutableStateFlow(
        TrainingPlanListUiState(
            isRefreshing = false,
            items = emptyList(),
            error = null,
            hasMore = false,
            updatingPlanId = null
        )
    )
    val uiState: StateFlow<TrainingPlanListUiState> = _uiState.asStateFlow()

    /**
     * A null cursor means there are no further pages, and hasMore mirrors this after each fetch.
     */
    private var nextCursor: String? = null
    /**
     * Stops overlapping page loads. It is cleared after the fetch whether or not it succeeded, and
     * a failed page load changes nothing on screen.
     */
    private var isLoadingMore = false
    private var currentUserId: String? = null
    init {
        loadWithCache()
    }

    private fun loadWithCache() {
        viewModelScope.launch {
            val userId = resolveUserId()
            // Without a user id, no cache is read and the list starts empty.
            val cached = userId?.let { localCache.load(it) }
            if (cached != null) {
                _uiState.update { it.copy(items = cached.items) }
            }
            // When cached items are shown, the refresh runs as initial: there is no spinner, and a
            // failure keeps the cached list without an error.
            refreshInternal(cached != null)
        }
    }

    fun refresh() {
        viewModelScope.launch { refreshInternal(false) }
    }

    fun loadMore() {
        if (!isLoadingMore && nextCursor != null) {
            viewModelScope.launch {
                isLoadingMore = true
                repository.fetchTrainingPlans(cursor = nextCursor).onSuccess { response ->
                    nextCursor = response.nextCursor
                    _uiState.update {
                        // For example, 20 shown items plus a page of 10 give 30 items, and hasMore
                        // turns false once the response has no next cursor.
                        it.copy(items = it.items + response.items, hasMore = nextCursor != null)
                    }
                    persistCache(_uiState.value.items)
                }
                isLoadingMore = false
            }
        }
    }

    /**
     * updatingPlanId marks the plan being saved and is cleared on both outcomes. If the returned
     * id matches no item, the list is left unchanged.
     */
    fun updateProgress(planId: String, completedDays: List<String>, feedback: String? = null) {
        viewModelScope.launch {
            _uiState.update { it.copy(updatingPlanId = planId) }
            val result = repository.updateProgress(planId, completedDays, feedback)
            result.fold(
                onSuccess = { updated ->
                    _uiState.update { current ->
                        val newItems = current.items.map { plan ->
                            if (plan.id == updated.id) updated else plan
                        }
                        current.copy(updatingPlanId = null, items = newItems)
                    }
                    persistCache(_uiState.value.items)
                },
                onFailure = { throwable ->
                    _uiState.update { current ->
                        current.copy(
                            updatingPlanId = null,
                            error = ErrorMessages.resolveMessage(
                                0, "training_plan_update",
                                null, throwable
                            )
                        )
                    }
                }
            )
        }
    }

    /**
     * initial is true only for the first load over cached data, where errors and the refreshing
     * flag are not raised.
     */
    private suspend fun refreshInternal(initial: Boolean) {
        if (!initial) {
            _uiState.update { it.copy(isRefreshing = true, error = null) }
        }
        val result = repository.fetchTrainingPlans(cursor = null)
        result.fold(
            onSuccess = { response ->
                nextCursor = response.nextCursor
                _uiState.update {
                    // The first page replaces the items, so pages added earlier by loadMore are
                    // dropped and paging starts again from the new cursor.
                    it.copy(
                        isRefreshing = false,
                        items = response.items,
                        hasMore = nextCursor != null
                    )
                }
                persistCache(response.items)
            },
            onFailure = { throwable ->
                if (initial) {
                    // On a failed initial load the cached items stay on screen, and no error is
                    // set.
                    _uiState.update { it.copy(isRefreshing = false) }
                } else {
                    _uiState.update {
                        it.copy(
                            isRefreshing = false,
                            error = ErrorMessages.resolveMessage(
                                0, "training_plan_load",
                                null, throwable
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * Returns without writing if no user id can be resolved. Only the first 30 plans are stored,
     * together with the time they were written, as JSON under a key built from the user id.
     */
    internal suspend fun persistCache(plans: List<TrainingPlan>) {
        val userId = currentUserId ?: resolveUserId() ?: return
        val cache = TrainingPlansCacheData(
            userId = userId,
            items = plans.take(30),
            cachedAt = System.currentTimeMillis()
        )
        val encoded = localCache.json.encodeToString(TrainingPlansCacheData.serializer(), cache)
        localCache.context.trainingPlansDataStore.edit { preferences ->
            preferences[stringPreferencesKey("training_plans_$userId")] = encoded
        }
    }

    /**
     * Checks in order the remembered id, then the account flow's current user, then a fetch of the
     * current user. Blank ids count as missing, and only a non-blank id is remembered.
     */
    private suspend fun resolveUserId(): String? {
        currentUserId?.let { return it }
        val fromFlow = accountRepository.currentUser.value?.user_id
        if (!fromFlow.isNullOrBlank()) {
            currentUserId = fromFlow
            return fromFlow
        }
        val fallback = accountRepository.fetchCurrentUser().getOrNull()?.user_id
        if (!fallback.isNullOrBlank()) {
            currentUserId = fallback
        }
        // If the fetch fails or gives a blank id, this is still null, so the next call tries
        // again.
        return currentUserId
    }

}
