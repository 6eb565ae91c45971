/*
 * Draws a modal dialog as a full-screen scrim with a centred card, driven by a
 * MutableTransitionState whose target decides whether the dialog shows or hides. One transition
 * feeds two values: an alpha that fades the whole layer, and a scale applied only to the card.
 * Scrim taps dismiss the dialog when allowed and not loading, while the card swallows its own
 * taps. The card stacks a title, an optional message, optional extra content and a row with an
 * optional dismiss button and a confirm button.
 */
package app.ui.components

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import app.ui.modifiers.tmShadow
import app.theme.LocalReduceMotion
import app.theme.LocalTmColors
import app.format.LocalTmTypography
import app.theme.TmElevations
import app.format.TmShapes
import app.theme.TmSizes
import app.theme.TmDimens
import app.theme.TmEasing
import app.theme.TmShadows

@Composable
fun TmDialogContent(
    onDismiss: () -> Unit,
    loading: Boolean,
    visibilityState: MutableTransitionState<Boolean>,
    dismissOnScrimTap: Boolean,
    title: String,
    message: String?,
    extraContent: (@Composable ColumnScope.() -> Unit)?,
    dismissLabel: String?,
    destructive: Boolean,
    confirmLabel: String,
    onConfirm: () -> Unit,
    confirmEnabled: Boolean,
) {
    TmDialogEffects()
    // The scrim's tap block is restarted only when dismissOnScrimTap changes, so it reads
    // onDismiss and loading through these updated states; plain captures would keep the values
    // from when the block started.
    val currentOnDismiss by rememberUpdatedState(onDismiss)
    val currentLoading by rememberUpdatedState(loading)
    val colors = LocalTmColors.current
    val typography = LocalTmTypography.current
    val reduceMotion = LocalReduceMotion.current
    // Both animated values below follow this one transition, so they start together whenever the
    // target of visibilityState flips.
    val transition = updateTransition(visibilityState, label = "tmDialog")
    // While showing, the fade runs 200 ms with the standard easing; while hiding it runs a shorter
    // 120 ms with the exit easing.
    val alpha by transition.animateFloat(
        transitionSpec = {
            if (targetState) {
                tween(durationMillis = 200, delayMillis = 0, easing = TmEasing.Standard)
            } else {
                tween(durationMillis = 120, easing = TmEasing.Exit)
            }
        },
    ) { visible -> if (visible) 1f else 0f }
    // With reduced motion the card only fades and keeps its full size.
    val modalScale by transition.animateFloat(
        transitionSpec = {
            if (targetState) {
                // Entry scale uses an underdamped spring (ratio 0.8) instead of a fixed duration,
                // so it can briefly overshoot 1 and need not end with the fade.
                spring(dampingRatio = 0.8f, stiffness = 438.6f)
            } else {
                // Exit scale uses the same 120 ms and exit easing as the fade, so the shrink and
                // the fade-out end together.
                tween(durationMillis = 120, easing = TmEasing.Exit)
            }
        },
    ) { visible -> if (!visible && !reduceMotion) 0.96f else 1f }

    // The outer Box covers the screen, and its alpha layer fades the scrim and the nested card as
    // one. safeDrawingPadding comes after the background, so the scrim still fills the whole
    // screen while the card stays inside the safe area.
    Box(
        Modifier
            .fillMaxSize()
            .graphicsLayer { this.alpha = alpha }
            .background(colors.scrim, RectangleShape)
            .pointerInput(dismissOnScrimTap) {
                // This block is keyed on dismissOnScrimTap, so it restarts with the new flag
                // whenever that flag changes.
                detectTapGestures {
                    // While loading, scrim taps do nothing even when dismissOnScrimTap is true.
                    if (dismissOnScrimTap && !currentLoading) currentOnDismiss()
                }
            }
            .safeDrawingPadding(),
        contentAlignment = Alignment.Center,
    ) {
        // Horizontal padding is applied before widthIn, so the card is at most dialogMaxWidth wide
        // and, on a narrow screen, still keeps the screen-edge padding.
        Column(
            Modifier
                .padding(horizontal = TmDimens.screenHorizontal)
                .widthIn(max = TmSizes.dialogMaxWidth)
                .fillMaxWidth()
                .graphicsLayer {
                    // Scale is set in a layer before the shadow and clip, so the shadow shrinks
                    // with the card; at 0.96 the card draws 4% smaller around its centre.
                    scaleX = modalScale
                    scaleY = modalScale
                }
                .tmShadow(TmShadows.dialog, TmShapes.dialog, colors.surface, TmElevations.dialog)
                .clip(TmShapes.dialog)
                .background(colors.surface, RectangleShape)
                // Taps on the card must not reach the scrim behind it.
                .pointerInput(Unit) { detectTapGestures { } }
                .semantics { paneTitle = title }
                .padding(TmDimens.dialogPadding),
            verticalArrangement = Arrangement.spacedBy(TmDimens.itemSpacing),
        ) {
            Text(title, color = colors.textPrimary, style = typography.title3)
            // A null message adds no Text, so spacedBy leaves no empty gap for it.
            message?.let {
                Text(it, color = colors.textSecondary, style = typography.body)
            }
            // Extra content runs in this Column's scope, after the message and before the buttons,
            // with the same itemSpacing between items.
            extraContent?.invoke(this)
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = TmDimens.sectionSpacing),
                horizontalArrangement = Arrangement.spacedBy(TmDimens.itemSpacing),
            ) {
                // With a null dismissLabel only the confirm button is shown, and its weight of 1
                // gives it the full row width.
                if (dismissLabel != null) {
                    // Dismiss is disabled while loading, the same rule the scrim applies, and it
                    // calls the onDismiss passed in this composition.
                    TmTextButton(
                        text = dismissLabel,
                        onClick = onDismiss,
                        modifier = Modifier.weight(1f),
                        variant = ButtonVariant.Tonal,
                        size = ButtonSize.M,
                        enabled = !loading,
                    )
                }
                // A destructive dialog uses the Danger variant; the enabled state of confirm comes
                // only from confirmEnabled, while loading is passed to the button separately.
                TmTextButton(
                    text = confirmLabel,
                    onClick = onConfirm,
                    modifier = Modifier.weight(1f),
                    variant = if (destructive) ButtonVariant.Danger else ButtonVariant.Primary,
                    size = ButtonSize.M,
                    enabled = confirmEnabled,
                    loading = loading,
                )
            }
        }
    }
}
