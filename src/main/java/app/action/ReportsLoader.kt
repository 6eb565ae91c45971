/*
 * Loads reports into _state in pages of 20: loadFirstPage asks for offset 0 and replaces the whole
 * state, loadNextPage asks from nextOffset and appends. Each success stores the page's nextOffset,
 * which links one call to the next.
 */
package app.action

import api.response.ApiException
import com.cyrovia.app.feature.report.MyReportsViewModel
import kotlinx.coroutines.flow.update

internal suspend fun MyReportsViewModel.loadFirstPage() {
    reportRepository.fetchPage(offset = 0, limit = 20)
        .onSuccess { page ->
            nextOffset = page.nextOffset
            _state.value = ReportsState(
                loading = false,
                items = page.items,
                hasMore = page.hasMore
            )
        }
        .onFailure { e ->
            _state.update {
                // Failure keeps the current items and clears loading and refreshing; the message
                // comes from an ApiException's result, otherwise a fixed fallback text.
                it.copy(
                    loading = false,
                    refreshing = false,
                    error = (e as? ApiException)?.result?.userMessage()
                        ?: "网络不太稳定，请稍后重试"
                )
            }
        }
}

internal suspend fun MyReportsViewModel.loadNextPage() {
    reportRepository.fetchPage(offset = nextOffset, limit = 20)
        .onSuccess { page ->
            nextOffset = page.nextOffset
            _state.update {
                // distinctBy keeps the first entry per reportId, so a report repeated across pages
                // stays in its earlier spot.
                it.copy(
                    items = (it.items + page.items).distinctBy { r -> r.reportId },
                    hasMore = page.hasMore,
                    loadingMore = false
                )
            }
        }
        .onFailure {
            // Failure leaves items and nextOffset unchanged, so a retry asks for the same page.
            _state.update { it.copy(loadingMore = false) }
        }
}
