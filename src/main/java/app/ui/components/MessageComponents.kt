/*
 * Provides a fixed screen title and a configurable top bar. MessageText draws a single-line,
 * full-width title in the theme's title style and primary text colour. ActionTopBar folds
 * per-argument change checks into a dirty mask and skips when nothing changed. Otherwise it fills
 * defaulted arguments, animates a raise value and a media fade, combines them into an elevation
 * fraction, and hands everything to TopBarContentLambda under StatusBarThemeProvider. Both
 * functions register a restart lambda when their group closes, so they can be rerun with the
 * arguments they resolved.
 */
package app.ui.components

import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import app.design.AppLocals
import app.design.AppTypography
import app.theme.AppColors
import app.theme.AppSpacing
import app.theme.Motion
import app.ui.effects.StateReadLambda
import app.ui.motion.CombineLambda
import app.ui.shared.ModifierRestartLambda
import app.ui.util.composeWith

// Provided inside the top bar; true while the bar is in media mode.
val StatusBarThemeProvider: ProvidableCompositionLocal<Boolean> =
    staticCompositionLocalOf<Boolean>(TopBarLambdas.localDefault)

/**
 * Used in place of onAction when bit 0x40 of $default is set.
 */
val DefaultTopBarAction = TopBarLambdas.defaultAction

/**
 * The body builds its layout from a fresh Modifier, and the passed modifier is only carried into
 * the restart scope.
 */
fun MessageText(
    modifier: Modifier,
    `$composer`: Composer,
    `$changed`: Int
) {
    `$composer`.startRestartGroup(-1169025716)
    val restartModifier: Modifier
    // Skips only when the masked flags equal 18. For example, $changed = 2 gives 0x32 and 0x5b =
    // 0x12 = 18, so nothing redraws if the composer is skipping, while $changed = 4 gives 0x10 and
    // the body runs.
    if (((`$changed` or 0x30) and 0x5b) == 18 && `$composer`.skipping) {
        `$composer`.skipToGroupEnd()
        restartModifier = modifier
    } else {
        val style = (`$composer`.consume(AppLocals.LocalAppTypography) as AppTypography).title
        val color = (`$composer`.consume(AppLocals.LocalAppColors) as AppColors).textPrimary
        val base = Modifier
        val fullWidth = base.fillMaxWidth(1.0f)
        val horizontal = AppSpacing.screenPadding
        // Screen padding goes on both sides, with xs above and m below. The text is one line with
        // ellipsis, and semantics adds TitleSemantics.properties without merging descendants.
        composeWith(`$composer`) { Text(
            "消息",
            fullWidth.padding(start = horizontal, top = AppSpacing.xs, end = horizontal, bottom = AppSpacing.m)
                .semantics(false, TitleSemantics.properties),
            color, overflow = TextOverflow.Ellipsis, maxLines = 1, style = style,
        ) }
        restartModifier = base
    }
    // When a restart scope exists, it reruns MessageText with restartModifier and the original
    // $changed.
    `$composer`.endRestartGroup()?.updateScope(ModifierRestartLambda(restartModifier, `$changed`, 5))
}

/**
 * Each defaultable parameter has a bit in $default: 0x2 modifier, 0x4 onBackClick, 0x8 raised,
 * 0x10 raiseFraction, 0x20 highlighted, 0x40 onAction, 0x80 mediaMode, 0x100 containerColor and
 * 0x200 actions. Title has no default bit.
 */
fun ActionTopBar(
    title: String,
    modifier: Modifier?,
    onBackClick: (() -> Unit)?,
    raised: Boolean,
    raiseFraction: (() -> Float)?,
    highlighted: Boolean,
    onAction: (() -> Unit)?,
    mediaMode: Boolean,
    containerColor: Color,
    actions: Function3<Any?, Composer, Int, Unit>?,
    `$composer`: Composer,
    `$changed`: Int,
    `$default`: Int
) {
    `$composer`.startRestartGroup(2086559753)
    var dirty = `$changed`
    // Each argument owns a three-bit slot in $changed. When the caller left a slot at zero, the
    // value is compared here and the slot gets 4 for changed or 2 for same; an unchanged title
    // sets 0x2.
    if (`$changed` and 0xe == 0) {
        dirty = (if (`$composer`.changed(title)) 4 else 2) or `$changed`
    }
    var currentModifier = modifier
    // A defaulted argument is marked as unchanged in its slot without being compared.
    if (`$default` and 2 != 0) {
        dirty = dirty or 0x30
    } else if (`$changed` and 0x70 == 0) {
        dirty = dirty or if (`$composer`.changed(modifier)) 32 else 16
    }
    var currentOnBackClick = onBackClick
    if (`$default` and 4 != 0) {
        dirty = dirty or 0x180
    } else if (`$changed` and 0x380 == 0) {
        dirty = dirty or if (`$composer`.changedInstance(onBackClick)) 256 else 128
    }
    var isRaised = raised
    if (`$default` and 8 != 0) {
        dirty = dirty or 0xc00
    } else if (`$changed` and 0x1c00 == 0) {
        dirty = dirty or if (`$composer`.changed(raised)) 2048 else 1024
    }
    var currentRaiseFraction = raiseFraction
    if (`$default` and 0x10 != 0) {
        dirty = dirty or 0x6000
    } else if (`$changed` and 0xe000 == 0) {
        dirty = dirty or if (`$composer`.changedInstance(raiseFraction)) 16384 else 8192
    }
    var isHighlighted = highlighted
    if (`$default` and 0x20 != 0) {
        dirty = dirty or 0x30000
    } else if (`$changed` and 0x70000 == 0) {
        dirty = dirty or if (`$composer`.changed(highlighted)) 131072 else 65536
    }
    if (`$default` and 0x40 != 0) {
        dirty = dirty or 0x180000
    } else if (`$changed` and 0x380000 == 0) {
        dirty = dirty or if (`$composer`.changedInstance(onAction)) 1048576 else 524288
    }
    var isMediaMode = mediaMode
    if (`$default` and 0x80 != 0) {
        dirty = dirty or 0xc00000
    } else if (`$changed` and 0x1c00000 == 0) {
        dirty = dirty or if (`$composer`.changed(mediaMode)) 8388608 else 4194304
    }
    var barColor = containerColor
    // The colour is compared only when it was passed, so a defaulted colour always records as
    // unchanged.
    if (`$changed` and 0xe000000 == 0) {
        dirty = dirty or if (`$default` and 0x100 == 0 && `$composer`.changed(containerColor)) 67108864 else 33554432
    }
    if (`$default` and 0x200 != 0) {
        dirty = dirty or 0x30000000
    } else if (`$changed` and 0x70000000 == 0) {
        dirty = dirty or if (`$composer`.changedInstance(actions)) 536870912 else 268435456
    }
    val currentActions: Function3<Any?, Composer, Int, Unit>?
    val currentOnAction: (() -> Unit)?
    if (dirty and 0x5b6db6db == 306783378 && `$composer`.skipping) {
        `$composer`.skipToGroupEnd()
        currentActions = actions
        currentOnAction = onAction
    } else {
        `$composer`.startDefaults()
        // A forced rerun with still-valid defaults keeps the arguments it was given, since they
        // already hold the resolved defaults.
        if (`$changed` and 1 != 0 && !`$composer`.defaultsInvalid) {
            `$composer`.skipToGroupEnd()
            currentOnAction = onAction
            currentActions = actions
        } else {
            if (`$default` and 2 != 0) {
                currentModifier = Modifier
            }
            if (`$default` and 4 != 0) {
                currentOnBackClick = null
            }
            if (`$default` and 8 != 0) {
                isRaised = false
            }
            if (`$default` and 0x10 != 0) {
                currentRaiseFraction = null
            }
            if (`$default` and 0x20 != 0) {
                isHighlighted = false
            }
            currentOnAction = if (`$default` and 0x40 != 0) DefaultTopBarAction else onAction
            if (`$default` and 0x80 != 0) {
                isMediaMode = false
            }
            if (`$default` and 0x100 != 0) {
                barColor = (`$composer`.consume(AppLocals.LocalAppColors) as AppColors).surface
            }
            currentActions = if (`$default` and 0x200 != 0) TopBarSlots.defaultActions else actions
        }
        `$composer`.endDefaults()
        val colors = `$composer`.consume(AppLocals.LocalAppColors) as AppColors
        val typography = `$composer`.consume(AppLocals.LocalAppTypography) as AppTypography
        val easing = Motion.EmphasizedDecelerateEasing
        lateinit var raise: State<Float>
        lateinit var mediaAlpha: State<Float>
        // raise animates to 1 when raised and to 0 otherwise, while mediaAlpha goes to 0 in media
        // mode and to 1 outside it. Both use a 200 ms tween with emphasized decelerate easing.
        composeWith(`$composer`) { raise = animateFloatAsState(
            if (isRaised) 1.0f else 0.0f, TweenSpec(200, 0, easing), label = "tmTopBarRaise"
        )
        mediaAlpha = animateFloatAsState(
            if (isMediaMode) 0.0f else 1.0f, TweenSpec(200, 0, easing), label = "tmTopBarMedia"
        ) }
        // The conditional sits in its own group so the remembered slots line up whichever branch
        // runs.
        `$composer`.startReplaceableGroup(-1124295226)
        val fraction: () -> Float
        // Without a caller-supplied fraction, the bar reads its own raise animation through a
        // remembered wrapper. That wrapper is rebuilt only when the raise state object changes.
        if (currentRaiseFraction == null) {
            `$composer`.startReplaceableGroup(-1124294668)
            val raiseChanged = `$composer`.changed(raise)
            var remembered = `$composer`.rememberedValue()
            if (raiseChanged || remembered === Composer.Empty) {
                remembered = StateReadLambda(raise, 8)
                `$composer`.updateRememberedValue(remembered)
            }
            fraction = remembered as () -> Float
            `$composer`.endReplaceableGroup()
        } else {
            fraction = currentRaiseFraction
        }
        `$composer`.endReplaceableGroup()
        `$composer`.startReplaceableGroup(-1124291809)
        // The combined elevation source is kept until either the fraction function or the media
        // fade state changes, so children receive a stable instance.
        val fractionChanged = `$composer`.changed(fraction) or `$composer`.changed(mediaAlpha)
        var combined = `$composer`.rememberedValue()
        if (fractionChanged || combined === Composer.Empty) {
            combined = CombineLambda(11, fraction, mediaAlpha)
            `$composer`.updateRememberedValue(combined)
        }
        val elevationFraction = combined as () -> Float
        `$composer`.endReplaceableGroup()
        val contentColor = colors.onSurface
        // The container color only shows once the media fade has fully finished.
        val background = if (!isMediaMode && !(mediaAlpha.value < 1.0f)) barColor else Color.Transparent
        // When leaving media mode, mediaAlpha climbs from 0: at 0.6 the background is still
        // transparent, and it becomes barColor only at 1. Descendants read isMediaMode through
        // StatusBarThemeProvider.
        composeWith(`$composer`) { CompositionLocalProvider(
            StatusBarThemeProvider provides isMediaMode,
            composableLambda(
                `$composer`, -2031357111, true,
                TopBarContentLambda(
                    currentModifier, contentColor, elevationFraction, background, currentOnBackClick,
                    isHighlighted, typography, colors, title, currentActions, currentOnAction,
                    isMediaMode, mediaAlpha
                )
            ) as @Composable () -> Unit,
        ) }
    }
    // The restart lambda gets the resolved values plus the original $changed and $default, so a
    // rerun re-applies the same default mask.
    `$composer`.endRestartGroup()?.updateScope(
        ActionTopBarLambda(
            title, currentModifier, currentOnBackClick, isRaised, currentRaiseFraction, isHighlighted,
            currentOnAction, isMediaMode, barColor, currentActions, `$changed`, `$default`
        )
    )
}
