/*
 * Holds small helpers for the match lists and the match map screen. The date, distance and
 * city-name helpers either forward to top-level functions or trim a plain value. MatchMapRoute
 * collects the MatchMapViewModel's UI state and draws the map under a top bar, with a status line
 * laid over the top and, at the bottom, the locate button and the selected match's card. When it
 * first appears, the route tries to locate the user: it locates straight away if a location
 * permission is already held, and otherwise requests the permissions first. Tapping the card
 * passes that match's matchId to onOpenMatch.
 */
package app.chat.ui

import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import app.feature.coroutines.MatchMapOverlayContent
import app.feature.coroutines.MatchMapOverlayState
import app.feature.coroutines.MatchMapScreenContent
import app.feature.match.MatchCallbackAdapter
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.AppButton
import app.ui.components.TmCard
import com.cyrovia.app.data.remote.tcb.model.MatchItem
import com.cyrovia.app.feature.matchmap.MatchMapViewModel
import components.AppTopBar

/** Small helpers the match lists share: today's date key, distances and city names. */
object MatchHelpers {
    /** Today in the device zone as yyyy-MM-dd, the form the date filters and play dates use. */
    fun todayDateString(): String = checkin.todayDateString()

    /**
     * The package-qualified call reaches the top-level distanceKm. Inside this object an
     * unqualified call would resolve to this member and recurse. A null result is passed through
     * unchanged.
     */
    fun distanceKm(origin: Pair<Double, Double>, match: MatchItem): Double? = app.chat.ui.distanceKm(origin, match)

    /** Drops the trailing 市 of a city name, so "上海市" and "上海" read the same; null gives "". */
    fun normalizeCityName(city: String?): String = city.orEmpty().trim().removeSuffix("市")

    /**
     * The match map route: [onBack] leaves the screen, [onOpenMatch] opens a match's detail by its
     * matchId (from the selected pin's card). Camera stops reload the pins, a pin tap selects it.
     */
    @Composable
    fun MatchMapRoute(onBack: () -> Unit, onOpenMatch: (String) -> Unit, viewModel: MatchMapViewModel = hiltViewModel()) {
        // Collected as Compose state, so every new UI state recomposes the route.
        val uiState by viewModel.uiState.collectAsState()
        val context = LocalContext.current
        val colors = LocalAppColors.current
        val typography = LocalTmTypography.current
        // Both location permissions are checked and requested together as one group.
        val permissions = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
        // One granted permission is enough to locate the user.
        val locationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result.values.any { it }) viewModel.locateUser()
        }
        // locate calls locateUser directly when either permission is already granted. Otherwise it
        // launches the request, and the launcher's callback locates only if at least one
        // permission comes back granted. Denying both does nothing further.
        val locate = {
            if (permissions.any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
                viewModel.locateUser()
            } else {
                locationLauncher.launch(permissions)
            }
        }
        // Keyed on Unit, so the first locate runs once when the route enters composition, not on
        // every recomposition. Later attempts go through the locate button.
        LaunchedEffect(Unit) { locate() }
        // Copied into a local val so the null check below smart-casts it, both for the card and
        // for its click lambda.
        val selected = uiState.selectedMatch
        // Built from the view model state with the fifth and sixth arguments fixed to false and
        // null. The route reads back only isLoading, isEmpty (from matches.isEmpty()) and count
        // (from matches.size).
        val overlay = MatchMapOverlayState(
            uiState.isLoading, uiState.isRefreshing, uiState.isLocating, uiState.matches.isEmpty(), false, null, uiState.matches.size,
        )
        Column(Modifier.fillMaxSize()) {
            AppTopBar(title = "地图找球局", onBack = onBack)
            // weight(1f) gives the map all the height left under the top bar. The two overlay
            // columns are stacked over it inside this Box.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // The map gets the matches, an empty map as its second argument, the selected id,
                // the user location and its focus revision. It also gets two adapters built over
                // the view model, and a no-op lambda.
                MatchMapScreenContent(
                    uiState.matches, emptyMap(), uiState.selectedMatchId, uiState.userLocation, uiState.userLocationFocusRevision,
                    MatchCallbackAdapter(20, viewModel), MatchCallbackAdapter(19, viewModel), {}, Modifier.fillMaxSize(),
                )
                Column(Modifier.align(Alignment.TopCenter).padding(AppSpacing.md)) {
                    // The overlay content wins while loading, even if earlier matches exist.
                    // Otherwise the count line shows; for example, 12 matches gives "12 个可加入球局".
                    if (overlay.isLoading || overlay.isEmpty) {
                        MatchMapOverlayContent(overlay, colors, typography)
                    } else {
                        Text(overlay.count.toString() + " 个可加入球局", style = typography.callout, color = colors.textPrimary)
                    }
                    // The error text appears under either branch, and only when errorMessage is
                    // non-null.
                    uiState.errorMessage?.let { Text(it, style = typography.caption, color = colors.textSecondary) }
                }
                Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(AppSpacing.md)) {
                    // While locating, the button reads "定位中…" and is disabled, so a second tap
                    // cannot start another locate.
                    AppButton(text = if (uiState.isLocating) "定位中…" else "定位到我", onClick = locate, enabled = !uiState.isLocating)
                    if (selected != null) {
                        TmCard(Modifier.fillMaxWidth(), onClick = { onOpenMatch(selected.matchId) }) {
                            Text(selected.title, style = typography.title2, color = colors.textPrimary)
                            Text(selected.venueName, style = typography.body, color = colors.textSecondary)
                            // The participant count is shown over the capacity; for example, 3
                            // joined of 4 gives "3/4 人".
                            Text("${selected.participantCount}/${selected.participantCapacity} 人", style = typography.caption, color = colors.textSecondary)
                        }
                    }
                }
            }
        }
    }
}
