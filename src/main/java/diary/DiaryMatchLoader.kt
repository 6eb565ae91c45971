/*
 * Loads the user's recent past matches into the diary view model's shared UI state. When an
 * initial match id was given and nothing is selected yet, it also selects that match.
 * refreshLocation only forwards to the view model's location resolver.
 */
package diary

import app.format.formatEventTime
import com.cyrovia.app.feature.diary.DiaryViewModel
import com.cyrovia.app.model.MyMatchListType
import java.time.ZoneId
import kotlinx.coroutines.flow.update

internal class DiaryMatchLoader(
    private val viewModel: DiaryViewModel,
) {
    suspend fun refreshLocation() {
        viewModel.locationResolver.refresh()
    }

    // Offers up to ten distinct past matches as diary options; falls back to an empty list on failure.
    suspend fun load() {
        // A failed page result becomes an empty list instead of throwing.
        val options = viewModel.matchRepository.loadMatchPage(MyMatchListType.ALL).map { page ->
            val now = System.currentTimeMillis()
            val zone = ZoneId.systemDefault()
            // The range 1..now drops unset or non-positive times and future starts. Sorting before
            // distinctBy keeps the latest entry for each repeated id.
            page.items
                .filter { it.matchId.isNotBlank() && it.startTime in 1..now }
                .filterNot { it.status.lowercase() in DiaryFileNames.hiddenStatuses }
                .sortedByDescending { it.startTime }
                .distinctBy { it.matchId }
                .take(10)
                .map { item ->
                    val venue = item.venueName.trim().ifEmpty { item.district.trim() }
                    // A blank title gets a fixed label, and a blank venue uses the district. The
                    // subtitle joins the time and venue, leaving out any blank part.
                    DiaryMatchOption(item.matchId, item.title.trim().ifEmpty { "一起打球" }, item.startTime, item.endTime, venue,
                        listOf(formatEventTime(item.startTime, now, zone), venue).filter { it.isNotBlank() }.joinToString(" · "))
                }
        }.getOrDefault(emptyList())
        // The loading flag is cleared on both success and failure.
        viewModel._uiState.update { it.copy(matchOptions = options, matchOptionsLoading = false) }
        viewModel.initialMatchId?.let { id ->
            if (viewModel._uiState.value.match == null) {
                // If the id is not among the options, a placeholder with zero times and an empty
                // venue is selected.
                viewModel.selectMatch(options.firstOrNull { it.matchId == id } ?: DiaryMatchOption(id, "这场球局", 0, 0, "", ""))
            }
        }
    }
}
