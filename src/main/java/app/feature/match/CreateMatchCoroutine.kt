/*
 * Fills the match-creation screen's state on the view model with regions, host capabilities, coach
 * access and the device location. Each suspend method calls a repository or locator the view model
 * owns and writes the result through `_uiState.update`, which copies the state rather than
 * mutating it. On failure the methods differ: regions fall back to an empty list, capabilities and
 * coach access leave the state untouched, and location shows the area and emits a toast. Coach
 * access is also shared through `CoachAccessCache` and shared preferences.
 */
package app.feature.match

import android.content.Context
import app.coach.CoachAccessState
import access.CoachAccessCache
import com.cyrovia.app.feature.match.CreateMatchViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withTimeoutOrNull

class CreateMatchCoroutine(private val viewModel: CreateMatchViewModel) {

    suspend fun loadRegions() {
        // A failed fetch gives an empty list, so any earlier region list is replaced, not kept.
        val regions = viewModel.regionRepository.fetchRegions().getOrNull() ?: emptyList()
        viewModel._uiState.update { it.copy(regions = regions) }
    }

    suspend fun loadHostCapabilities() {
        viewModel.matchRepository.fetchHostCapabilities()
            .onSuccess { capabilities ->
                viewModel._uiState.update {
                    // Each form flag stays on only if it was already on and the host may use it.
                    // For example, `femaleOnly` true with `canHostFemaleOnly` false becomes false,
                    // and a flag that is off is never turned on here.
                    it.copy(
                        capabilities = capabilities,
                        form = it.form.copy(
                            femaleOnly = it.form.femaleOnly && capabilities.canHostFemaleOnly,
                            verifiedOnly = it.form.verifiedOnly && capabilities.canHostVerifiedOnly
                        )
                    )
                }
            }
    }

    suspend fun loadCoachAccess() {
        viewModel.dashboardRepository.fetchDashboard("")
            .onSuccess { dashboard ->
                val access = CoachAccessState(
                    dashboard?.coach?.isCoach == true,
                    dashboard?.coach?.toolsEnabled == true,
                    dashboard?.classes?.hasAny == true
                )
                val context = viewModel.appContext
                // Persist only when the cached access state changed.
                if (CoachAccessCache.current != access) {
                    // The memory cache and the stored preferences are written together, so both
                    // hold the same state afterwards.
                    CoachAccessCache.current = access
                    context.applicationContext
                        .getSharedPreferences("tm_coach_access", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("is_coach", access.isCoach)
                        .putBoolean("tools_enabled", access.toolsEnabled)
                        .putBoolean("has_classes", access.hasClasses)
                        .apply()
                }
                // Runs on every successful fetch, even when the cache did not change.
                viewModel._uiState.update { it.copy(isCoach = access.isCoach) }
            }
    }

    suspend fun locateWithTimeout() {
        // After 8 seconds `locate` is cancelled and `loc` is null.
        val loc = withTimeoutOrNull(8_000) { viewModel.locate() }
        viewModel._uiState.update {
            // Coordinates are filled only while both are still 0.0, so a point the user already
            // chose is not overwritten. `showArea` becomes true whether or not a location was
            // found.
            val newForm = if (loc != null && it.form.latitude == 0.0 && it.form.longitude == 0.0) {
                it.form.copy(latitude = loc.first, longitude = loc.second)
            } else it.form
            it.copy(showArea = true, form = newForm)
        }
        if (loc == null) {
            viewModel.emit(Toast("没拿到你的位置，可以在地图上搜索球场"))
        }
    }
}
