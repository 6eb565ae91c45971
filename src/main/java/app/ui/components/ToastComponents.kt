/*
 * Provides the toast UI: a composition local that can carry a ToastState, a message row with a
 * container background, and a host that animates that row in and out at the bottom of its area.
 * ToastHost reads the current toast from state.loadingState. A non-null value shows the row and
 * null hides it. The host keeps the last non-null toast so the row can still draw during the exit,
 * and LocalReduceMotion decides whether the entrance also slides.
 */
package app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import app.theme.AppSpacing
import app.theme.ElevationTokens
import app.theme.MotionTokens
import app.ui.modifiers.tmShadow
import app.theme.IconSizes
import app.theme.LocalReduceMotion
import app.theme.LocalTmColors
import app.format.LocalTmTypography
import app.ui.theme.ShadowTokens
import app.format.TmShapes

/**
 * Defaults to null, so code that reads it outside a provider gets no state and must handle that.
 * Changing a static local recomposes everything under its provider.
 */
val LocalToastState = staticCompositionLocalOf<ToastState?> { null }

// ================================================================
// Toast
// ================================================================

/**
 * Toast notification component: an optional icon followed by [message].
 */
@Composable
internal fun MessageToast(
    message: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null
) {
    val colors = LocalTmColors.current
    // Modifier order matters here: the outer padding keeps the toast off the screen sides,
    // tmShadow comes before clip so the clip does not apply to it, and the inner padding spaces
    // the content within the background. The polite live region lets accessibility services
    // announce the message without interrupting.
    Row(
        modifier = modifier
            .padding(horizontal = AppSpacing.screenHorizontal)
            .tmShadow(ElevationTokens.level2, TmShapes.medium, colors.toastContainer, ShadowTokens.toast)
            .clip(TmShapes.medium)
            .background(colors.toastContainer)
            .padding(horizontal = AppSpacing.cardGap, vertical = AppSpacing.sm)
            .semantics { liveRegion = LiveRegionMode.Polite },
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.itemGap),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Icon
        if (icon != null) {
            // With a null contentDescription, accessibility services skip the icon and read only
            // the message.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(IconSizes.small),
                tint = colors.onToastContainer
            )
        }

        Text(
            text = message,
            color = colors.onToastContainer,
            style = LocalTmTypography.current.bodyMedium.copy(fontWeight = FontWeight.Medium)
        )
    }
}

/**
 * Toast host -- renders the current toast notification overlay.
 *
 * Observes [state] for the active toast and displays it with
 * an animated enter/exit transition. With reduced motion the toast
 * only fades in; otherwise it also slides in.
 */
@Composable
internal fun ToastHost(
    state: ToastState,
    modifier: Modifier = Modifier
) {
    val isReducedMotion = LocalReduceMotion.current
    val currentToast by state.loadingState
    // Converted to whole pixels because the slideInVertically offset lambda works in Int pixels;
    // the toast starts this far from its final place regardless of its height.
    val slideOffsetPx = with(LocalDensity.current) { MotionTokens.toastSlideOffset.roundToPx() }

    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter
    ) {
        AnimatedVisibility(
            visible = currentToast != null,
            enter = if (isReducedMotion) {
                fadeIn(animationSpec = tween(200, 0, MotionTokens.easingStandard))
            } else {
                // The slide is a spring, so its length comes from damping and stiffness and not a
                // fixed time; it runs alongside the 200 ms fade.
                fadeIn(animationSpec = tween(200, 0, MotionTokens.easingStandard)) +
                    slideInVertically(
                        animationSpec = spring(dampingRatio = 0.8f, stiffness = 438.6f)
                    ) { slideOffsetPx }
            },
            exit = fadeOut(animationSpec = tween(durationMillis = 200, easing = MotionTokens.easingExit)),
            label = "tmToast"
        ) {
            // The last shown toast is kept so the exit fade still has content to draw.
            val lastToast = remember { arrayOf(currentToast) }
            // A plain array, not state, so writing it during composition schedules no extra
            // recomposition. When currentToast turns null, the slot is left as it was.
            if (currentToast != null) lastToast[0] = currentToast
            // Null only if no toast has arrived since this content last entered composition.
            lastToast[0]?.let { toast ->
                MessageToast(message = toast.message, icon = toast.icon)
            }
        }
    }
}
