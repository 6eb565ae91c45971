/*
 * Drives visible and animatable while the privacy agreement dialog is showing. If the dialog is
 * not showing, it only clears visible; otherwise it sets visible, plays the animation unless
 * instant is true, and clears visible again two seconds later.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import app.theme.AppMotion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class FlashAnimationLambda(
    private val uiState: LoginUiState,
    private val instant: Boolean,
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val targetValue: Float,
    private val visible: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope): Unit {
        if (!uiState.showPrivacyAgreementDialog) {
            visible.value = false
            return Unit
        }
        visible.value = true
        if (!instant) {
            animatable.snapTo(0f)
            // The value snaps to 0, rises to targetValue over 120 ms, then springs back to 0 with
            // a 0.3 damping ratio, so it overshoots before settling.
            animatable.animateTo(targetValue, tween(120, easing = AppMotion.easing))
            animatable.animateTo(0f, spring(dampingRatio = 0.3f, stiffness = 380.0f))
        }
        delay(2000L)
        visible.value = false
        return Unit
    }
}
