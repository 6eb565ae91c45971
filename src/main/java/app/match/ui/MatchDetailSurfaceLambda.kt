/*
 * Captures the five arguments for MatchDetailSurface so that calling the object later runs the
 * composable with them.
 */
package app.match.ui

import androidx.compose.runtime.Composable
import com.cyrovia.app.model.MatchDetail
import ui.Modifier2

/** Re-invokes [MatchDetailSurface] with the captured arguments. */
class MatchDetailSurfaceLambda(private val detail: MatchDetail, private val uiState: MatchDetailUiState, private val colorValue: Long, private val state: ScoreState, private val modifier: Modifier2) {
    @Composable
    operator fun invoke() {
        MatchDetailSurface(detail, uiState, colorValue, state, modifier)
    }
}
