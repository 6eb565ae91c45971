/*
 * Hosts the coach's feedback screen: the top bar and a content area that switches between loading,
 * error, empty and the list of drafts. State is collected from CoachFeedbackViewModel while the
 * lifecycle allows it. One effect, tied to the view model, listens to its event stream: toasts go
 * to MessageHost, and the already-claimed event shows its message and then finishes the screen.
 * Skip and save call the view model directly, and the view model's state decides which of them is
 * enabled.
 */
package app.coach.feedback

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.circles.ui.ComposeSlotRenderer
import app.coach.ui2.CoachCodeAlreadyClaimedEvent
import app.coach.ui2.CoachFeedbackUiState
import app.coach.ui2.Toast
import app.navigation3.MessageHost
import app.navigation3.NavActions
import app.theme.LocalTmColors
import app.theme.Spacing
import app.ui.common2.ErrorView
import app.ui.common2.LoadingSkeleton
import app.ui.components.ButtonVariant
import app.ui.components.TmButton
import app.ui.components.TmTopBar
import com.cyrovia.app.feature.coach.CoachFeedbackViewModel

/**
 * The coach's post-class feedback (FeedbackScreens.CoachFeedbackRoute): one card per student, saved or skipped one after
 * another; the view model's end event shows its message and runs [onDone]. Back runs [navActions].
 */
@Composable
fun CoachFeedbackRoute(navActions: NavActions, onDone: () -> Unit, messageHost: MessageHost, viewModel: CoachFeedbackViewModel) {
    // Collection follows the lifecycle, so the state stops updating while the screen is not at
    // least started.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The long-running collector reads the latest onDone through this, so a new callback does not
    // restart event collection.
    val done by rememberUpdatedState(onDone)
    // The effect is keyed on the view model: one collector runs per instance and is restarted when
    // the instance changes.
    LaunchedEffect(viewModel) {
        // Events other than the two handled types are ignored.
        viewModel.events.collect { event ->
            when (event) {
                is Toast -> messageHost.show(event.message)
                is CoachCodeAlreadyClaimedEvent -> { event.message?.let(messageHost::show); done() }
                else -> {}
            }
        }
    }
    Column(Modifier.fillMaxSize().background(LocalTmColors.current.background)) {
        TmTopBar("写点评", navActions)
        // A weight of 1 gives the content all the height left under the top bar.
        CoachFeedbackContent(state, viewModel, Modifier.weight(1f).fillMaxWidth())
    }
}

/** The drafts (ComposeSlotRenderer's slot 3 draws each), then 跳过 and 保存 for the current one. */
@Composable
fun CoachFeedbackContent(state: CoachFeedbackUiState, viewModel: CoachFeedbackViewModel, modifier: Modifier = Modifier) {
    // Order matters: a loading state shows the skeleton even when an error is also set, and the
    // empty message only shows once there is neither.
    when {
        state.loading -> LoadingSkeleton(modifier, 2)
        // The error view's retry button calls the view model's retry.
        state.error != null -> ErrorView(state.error, viewModel::retry, modifier)
        // An empty draft list shows a fixed message instead of the buttons, so neither skip nor
        // save is reachable.
        state.drafts.isEmpty() -> Box(modifier, contentAlignment = Alignment.Center) { Text("这节课没有到课的学员") }
        else -> Column(modifier) {
            // The list takes the height above the button row, so the buttons stay fixed while the
            // drafts scroll.
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(Spacing.screen), verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                // Each index is drawn by the renderer for slot 3, which is given the whole state
                // and the view model.
                items(state.drafts.size) { index -> ComposeSlotRenderer(3, state, viewModel).invoke(this, index, currentComposer, 0) }
            }
            Row(Modifier.fillMaxWidth().padding(horizontal = Spacing.screen, vertical = Spacing.sm), horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                // Skip is disabled while a save runs; save is enabled only when state.canSave() is
                // true, and it shows its loading state while saving.
                TmButton("跳过", viewModel::skip, Modifier.weight(1f), variant = ButtonVariant.Tonal, enabled = !state.saving)
                TmButton("保存", viewModel::save, Modifier.weight(1f), enabled = state.canSave(), loading = state.saving)
            }
        }
    }
}
