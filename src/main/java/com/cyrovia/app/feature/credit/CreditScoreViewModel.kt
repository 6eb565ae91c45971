/*
 * Keeps the credit score screen's state in a Compose-observed uiState and hands the actual loading
 * to CreditScoreLoadCoroutine, passing this view model and 0 for a first load or 1 for the next
 * page. Construction starts the first load at once. loadMore launches only when the current state
 * reports more pages and no page load in progress.
 */
package com.cyrovia.app.feature.credit

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.repository.CreditRepository
import app.feature.credit.CreditScoreLoadCoroutine
import app.feature.credit.CreditScoreUiState
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class CreditScoreViewModel @Inject constructor(
    val repository: CreditRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {

    val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    val pageSize = 20
    var currentOffset = 0
    /**
     * Read once when the view model is built; it is null until a value has been stored under this
     * key.
     */
    var lastObservedLevel: String? = prefs.getString(KEY_LAST_OBSERVED_LEVEL, null)

    var uiState by mutableStateOf(CreditScoreUiState())

    init {
        load()
    }

    fun consumeError() { uiState = uiState.copy(error = null) }
    fun consumeSuccess() { uiState = uiState.copy(successMessage = null) }
    fun dismissLevelUp() { uiState = uiState.copy(pendingLevelUpTo = null) }

    fun load() {
        viewModelScope.launch { CreditScoreLoadCoroutine(this@CreditScoreViewModel, 0)() }
    }

    fun loadMore() {
        // Skips while a page is already loading, or when the last result reported no further
        // pages.
        if (uiState.isLoadingMore || !uiState.hasMore) return
        viewModelScope.launch { CreditScoreLoadCoroutine(this@CreditScoreViewModel, 1)() }
    }

    companion object {
        private const val PREFS_NAME = "cyrovia_credit_prefs"
        private const val KEY_LAST_OBSERVED_LEVEL = "last_observed_level"
    }
}
