/*
 * Composable entry point that forwards the session UI state and its view model unchanged to
 * CoachSessionScreen.
 */
package app.coach.ui2

import androidx.compose.runtime.Composable
import com.cyrovia.app.feature.coach.CoachSessionViewModel

@Composable
fun CoachSessionContent(
    sessionState: CoachSessionUiState,
    sessionViewModel: CoachSessionViewModel,
) {
    CoachSessionScreen(
        sessionState = sessionState,
        viewModel = sessionViewModel,
    )
}
