package diary

import com.cyrovia.app.feature.diary.DiaryViewModel
import com.cyrovia.app.model.MyMatchListType
import kotlinx.coroutines.flow.update

internal class DiaryMatchLoader(
    private val viewModel: DiaryViewModel,
) {
    suspend fun refreshLocation() {
        viewModel.locationResolver.refresh()
    }

    // Offers up to ten distinct past matches as diary options; falls back to an empty list on failure.
    suspend fun load() {
        val options = viewModel.matchRepository.loadMatchPage(MyMatchListType.ALL).map { page ->
            diaryMatchOptions(page.items)
        }.getOrDefault(emptyList())
        // Loading is cleared even when a failure produced the empty list.
        viewModel._uiState.update { it.copy(matchOptions = options, matchOptionsLoading = false) }
        viewModel.initialMatchId?.let { id ->
            if (viewModel._uiState.value.match == null) {
                // An id absent from the options is still selected, as a placeholder with zero
                // times.
                viewModel.selectMatch(options.firstOrNull { it.matchId == id } ?: DiaryMatchOption(id, "这场球局", 0, 0, "", ""))
            }
        }
    }
}
