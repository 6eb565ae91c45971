package app.ui.components

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import components.rememberIsScrolled

/** The progress (0 to 1) of a success burst, drawn over its host by [celebrationHost]. */
class CelebrationState {
    val progress = Animatable(0f)
    var color: Color = Color.Unspecified
}

@Composable
fun rememberCelebrationState(): CelebrationState = remember { CelebrationState() }

/** Draws the state's burst over this content: a disc that grows from the centre and fades out. */
fun Modifier.celebrationHost(state: CelebrationState): Modifier = drawWithContent {
    drawContent()
    val p = state.progress.value
    if (p > 0f && p < 1f && state.color != Color.Unspecified) {
        drawCircle(state.color.copy(alpha = 0.35f * (1f - p)), radius = size.maxDimension * p)
    }
}

/** Once [visible], plays the burst on [state] and then calls [onFinished]. */
@Composable
fun CelebrationOverlay(visible: Boolean, state: CelebrationState, onFinished: () -> Unit) {
    state.color = LocalAppColors.current.primary
    LaunchedEffect(visible) {
        if (!visible) return@LaunchedEffect
        state.progress.snapTo(0f)
        state.progress.animateTo(1f, tween(900))
        onFinished()
    }
}

/** Haptic feedback for the outcome of an action. */
class AppFeedback(private val view: View) {
    fun success() {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }
}

/** The feedback of the composition's view. */
object LocalAppFeedback {
    val current: AppFeedback
        @Composable get() = AppFeedback(LocalView.current)
}

/** The top bar's shadow once [state] has scrolled. */
@Composable
fun rememberTopBarElevation(state: ScrollState): Dp = if (rememberIsScrolled(state)) 3.dp else 0.dp
