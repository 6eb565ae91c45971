/*
 * Pages through the current user's reports from the repository and exposes them as one
 * ReportsState flow. The init block starts the first load. load always restarts from offset 0 and
 * cancels both jobs still running. loadMore appends the next page at nextOffset. Both paths set
 * nextOffset, so the appended pages stay contiguous with the list on screen. retry and refresh
 * both funnel into load. They differ only in the flags set before it runs.
 */
package com.cyrovia.app.feature.report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.repository.ReportRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.action.ReportsState
import javax.inject.Inject

@HiltViewModel
class MyReportsViewModel @Inject constructor(
    private val reportRepository: ReportRepository
) : ViewModel() {

    private val _state = MutableStateFlow(ReportsState())
    val state: StateFlow<ReportsState> = _state.asStateFlow()

    private var loadJob: Job? = null
    private var loadMoreJob: Job? = null
    /**
     * Counts the items already fetched and serves as the offset of the next page. Example: a first
     * page of 20 sets it to 20, and a second page of 15 moves it to 35.
     */
    private var nextOffset = 0

    init {
        load(isRefresh = false)
    }

    private fun load(isRefresh: Boolean) {
        loadJob?.cancel()
        // A next-page fetch still running belongs to the old list, so it is dropped as well.
        loadMoreJob?.cancel()
        _state.update {
            it.copy(
                refreshing = isRefresh && it.items.isNotEmpty(),
                loadingMore = false,
                error = null
            )
        }
        loadJob = viewModelScope.launch {
            // Always requests offset 0, so a refresh or retry replaces the list instead of
            // appending to it.
            val result = reportRepository.getMyReports(0)
            result
                .onSuccess { page ->
                    nextOffset = page.items.size
                    _state.update {
                        it.copy(
                            items = page.items,
                            loading = false,
                            refreshing = false,
                            hasMore = page.hasMore,
                            error = null
                        )
                    }
                }
                .onFailure { throwable ->
                    _state.update {
                        it.copy(
                            loading = false,
                            refreshing = false,
                            error = throwable.message ?: "加载失败，请稍后再试"
                        )
                    }
                }
        }
    }

    fun loadMore() {
        val current = _state.value
        // Blocks duplicate page requests. Also blocks requests while the first page is still
        // loading or after the last page reported no more items.
        if (!current.hasMore || current.loadingMore || current.loading) return
        _state.update { it.copy(loadingMore = true) }
        loadMoreJob = viewModelScope.launch {
            val result = reportRepository.getMyReports(nextOffset)
            result
                .onSuccess { page ->
                    nextOffset += page.items.size
                    _state.update {
                        it.copy(
                            items = it.items + page.items,
                            loadingMore = false,
                            hasMore = page.hasMore,
                            error = null
                        )
                    }
                }
                .onFailure { throwable ->
                    _state.update {
                        it.copy(
                            loadingMore = false,
                            error = throwable.message ?: "加载失败，请稍后再试"
                        )
                    }
                }
        }
    }

    fun refresh() {
        load(isRefresh = true)
    }

    fun retry() {
        // load never sets loading itself, so retry raises it here. load's success or failure
        // branch then clears it.
        _state.update { it.copy(loading = true, error = null) }
        load(isRefresh = false)
    }
}
