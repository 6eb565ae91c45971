/*
 * Runs student-detail actions on the view model, reporting outcomes through its event stream and
 * state, and plays the press feedback sequence before invoking the latest click handler.
 */
package app.coach.ui2

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel
import app.data.repository.errorEventOf
import app.theme.AnimationSpecs
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.TweenSpec
import androidx.compose.runtime.State
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal suspend fun CoachStudentDetailViewModel.performStudentAction(
    action: suspend () -> Result<Unit>,
    successMessage: String,
    onSuccess: () -> Unit,
    refreshAfter: Boolean,
) {
    // Success emits the message, runs onSuccess, then optionally refreshes; failure stores the
    // user message in state and emits a routed error event.
    action()
        .onSuccess {
            event.tryEmit(ShowMessageEvent(successMessage))
            onSuccess()
            if (refreshAfter) {
                refresh()
            }
        }
        .onFailure { e ->
            state.update { it.copy(errorMessage = ErrorMessages.userMessage(e)) }
            event.tryEmit(errorEventOf(ErrorMessages.toUiError(e)))
        }
    // Runs after either branch, so submitting is cleared whatever the result.
    state.update { it.copy(submitting = false) }
}

suspend fun runStudentDetailAction(
    view: View,
    scale: Animatable<Float, *>,
    alpha: Animatable<Float, *>,
    pressed: State<() -> Unit>,
    hapticFlag: Boolean,
) {
    // CONFIRM exists only from API 30, hence the fallback.
    view.performHapticFeedback(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            HapticFeedbackConstants.CONFIRM
        } else {
            HapticFeedbackConstants.VIRTUAL_KEY
        },
    )
    if (hapticFlag) {
        scale.animateTo(1f, TweenSpec(200, 0, AnimationSpecs.fade))
    } else {
        // coroutineScope waits for both parallel animations, so the handler below runs only after
        // both reach 1.
        coroutineScope {
            launch { alpha.animateTo(1f) }
            launch { scale.animateTo(1f) }
        }
    }
    pressed.value()
}
