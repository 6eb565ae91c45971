/*
 * Loads the signed-in user's created and joined circles and exposes them as a StateFlow of
 * MyCirclesUiState. Creation resolves the user id, shows any cached lists at once, then fetches
 * fresh data, updates state and saves the lists back to the cache. Joined lists never repeat a
 * circle the user also created. A failed background refresh keeps the cached lists without showing
 * an error.
 */
package com.cyrovia.app.feature.circles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dalvotra.MyCirclesCache
import com.cyrovia.app.data.repository.AccountRepository
import com.cyrovia.app.data.repository.AppwriteAuthRepository
import com.cyrovia.app.data.repository.CircleRepository
import com.cyrovia.app.model.Circle
import dagger.hilt.android.lifecycle.HiltViewModel
import app.error.ErrorMessages
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import app.circles.ui.MyCirclesUiState

@HiltViewModel
class MyCirclesViewModel @Inject constructor(
    private val circlesRepository: CircleRepository,
    private val accountRepository: AccountRepository,
    private val localCache: MyCirclesCache
) : ViewModel() {

    /**
     * Starts in the loading state, so the spinner shows until cached or fetched data sets
     * isLoading to false.
     */
    private val _uiState = MutableStateFlow(
        MyCirclesUiState(
            isLoading = true,
            createdCircles = emptyList(),
            joinedCircles = emptyList(),
            pendingRequestCounts = emptyMap(),
            errorMessage = null
        )
    )
    val uiState: StateFlow<MyCirclesUiState> = _uiState.asStateFlow()

    /**
     * Holds the resolved user id so later loads skip the auth lookup.
     */
    private var currentUserId: String? = null

    init {
        loadWithCache()
    }

    private fun loadWithCache() {
        viewModelScope.launch {
            // If no user id can be found, loading stops with empty lists and no error message.
            val userId = resolveUserId() ?: run {
                _uiState.update { it.copy(isLoading = false) }
                return@launch
            }

            // 1. Show cached data immediately (no loading spinner)
            val cached = localCache.getCachedCircles(userId)
            if (cached != null) {
                // Drops joined circles that are also created ones; for example, created {A} and
                // joined {A, B} show joined as {B}.
                val createdIds = cached.createdCircles.map { it.id }.toSet()
                val joined = cached.joinedCircles.filter { it.id !in createdIds }
                // Pending counts start empty because the cache holds only the two lists; the fetch
                // fills them in.
                _uiState.value = MyCirclesUiState(
                    isLoading = false,
                    createdCircles = cached.createdCircles,
                    joinedCircles = joined,
                    pendingRequestCounts = emptyMap(),
                    errorMessage = null
                )
            }

            // 2. Always fetch fresh from API (in background if cache exists)
            fetchAndUpdate(userId, silent = cached != null)
        }
    }

    /**
     * Tries the stored id first, then the auth repository's current user, then a fetch. Blank ids
     * count as missing. The cast requires the injected AccountRepository to be an
     * AppwriteAuthRepository.
     */
    private suspend fun resolveUserId(): String? {
        currentUserId?.let { return it }
        val authRepo = accountRepository as AppwriteAuthRepository
        authRepo.currentUser.value?.user_id?.takeIf { it.isNotBlank() }?.let {
            currentUserId = it
            return it
        }
        // A failed fetch yields null through getOrNull, so currentUserId stays null and null is
        // returned.
        authRepo.fetchCurrentUser().getOrNull()?.user_id?.takeIf { it.isNotBlank() }?.let {
            currentUserId = it
        }
        return currentUserId
    }

    /**
     * Refreshes on demand and always shows the spinner. It does nothing when no user id resolves.
     */
    fun loadMyCircles() {
        viewModelScope.launch {
            val userId = resolveUserId() ?: return@launch
            fetchAndUpdate(userId, silent = false)
        }
    }

    /**
     * When silent is true, already shown cached data stays on screen with no spinner.
     */
    private suspend fun fetchAndUpdate(userId: String, silent: Boolean) {
        if (!silent) {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        }
        try {
            val createdCircles = circlesRepository.getCreatedCircles(userId)
            val allCircles = circlesRepository.getJoinedCircles(userId)
            val joined = allCircles.filter { circle -> createdCircles.none { it.id == circle.id } }

            // Fetch pending request counts for created circles
            val pendingCounts = circlesRepository.getPendingRequestCounts(createdCircles.map { it.id })

            _uiState.update {
                it.copy(
                    isLoading = false,
                    createdCircles = createdCircles,
                    joinedCircles = joined,
                    pendingRequestCounts = pendingCounts,
                    errorMessage = null
                )
            }

            // 3. Save to cache
            localCache.saveCircles(userId, createdCircles, joined)
        } catch (error: Exception) {
            // Only a non-silent load reports an error; a silent one just clears loading.
            if (!silent) {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = ErrorMessages.resolveMessage(0, "my_circles_load", null, error)
                    )
                }
            } else {
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Makes no request for an empty list. Failures are swallowed, which leaves the current counts
     * as they are.
     */
    private suspend fun fetchPendingRequestCounts(createdCircles: List<Circle>) {
        if (createdCircles.isEmpty()) return
        runCatching {
            val circleIds = createdCircles.map { it.id }
            circlesRepository.getPendingRequestCounts(circleIds)
        }.onSuccess { counts ->
            _uiState.update { it.copy(pendingRequestCounts = counts) }
        }
    }
}
