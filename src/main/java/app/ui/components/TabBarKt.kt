@file:OptIn(InternalComposeApi::class, ExperimentalFoundationApi::class)

package app.ui.components

import android.view.View
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.ui.util.composeWith
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import components.LoadingIndicator
import kotlin.math.roundToInt
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.snapping.SnapLayoutInfoProvider
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.snapFlingBehavior
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.stateDescription
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.text.style.TextAlign
import components.IconActionButton
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import android.view.HapticFeedbackConstants
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.role
import app.theme.AppSizes
import app.ui.modifiers.tmShadow
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import app.feature.coachui.pulse
import app.theme.Motion
import app.ui.modifier.tmClickable
import feedback.ClickFeedback
import androidx.compose.ui.platform.LocalView
import app.format.Dimens
import app.format.StatusBarTheme
import app.format.TmShapes
import app.format.TmTypography
import app.theme.AppSpacing
import app.theme.ColorScheme
import tokens.Elevations

/**
 * Draws one equal-width tab cell. A click reports tab.key through onSwitch, and selected drives
 * the animated tint, the icon crossfade, the label weight and the selected semantics. A badge sits
 * on the icon's top-end corner while tab.badgeCount is above zero.
 */
fun RowScope.TabItem(tab: TmTabItem, selected: Boolean, onSwitch: (String) -> Unit, composer: Composer, changed: Int) {
    val impl = composer
    // Opens the restart group that endRestartGroup closes at the end; every path, skipping or not,
    // reaches that close.
    impl.startRestartGroup(12113343)
    var dirty: Int
    // Slot 0 (bits 1-3) is filled from the RowScope receiver, not from tab. tab, selected and onSwitch take
    // slots 1, 2 and 3. In each slot 4 marks a change and 2 marks no change.
    if ((changed and 0xe) == 0) {
        // A slot of 0 from the caller means nothing is known, so the value is compared here; any
        // other caller bits are kept as given. TmTabBar passes 6, so the receiver is never
        // compared, and 6 masked with 0x16db leaves 2, which reads as unchanged.
        dirty = (if (impl.changed(this)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x70) == 0) {
        // tab is compared with changed, which goes by equality, only when the caller's bits 4 to 6
        // are zero.
        dirty = dirty or (if (impl.changed(tab)) 32 else 16)
    }
    if ((changed and 0x380) == 0) {
        dirty = dirty or (if (impl.changed(selected)) 256 else 128)
    }
    if ((changed and 0x1c00) == 0) {
        // changedInstance compares the lambda by reference, so a fresh lambda on every pass of the
        // caller counts as a change each time.
        dirty = dirty or (if (impl.changedInstance(onSwitch)) 2048 else 1024)
    }
    // 1170 is 2 + 16 + 128 + 1024, so every slot reads unchanged and bit 0 is clear. Only then,
    // and only when impl.skipping holds, does impl.skipToGroupEnd() replace the body.
    if ((dirty and 0x16db) == 1170 && impl.skipping) {
        impl.skipToGroupEnd()
    } else {
        // Theme values come from the StatusBarTheme locals and are cast to ColorScheme and
        // TmTypography; a local holding another type makes the cast throw ClassCastException.
        val colors = impl.consume(StatusBarTheme.colors) as ColorScheme
        val typography = impl.consume(StatusBarTheme.typography) as TmTypography
        // This is the target colour of the 200 ms tint animation below, so switching tabs fades
        // the icon and label instead of snapping.
        val tint = if (selected) colors.textPrimary else colors.textSecondary
        val spec = Motion.standardEasing
        composeWith(impl) {
            val tintState = animateColorAsState(tint, tween(200, 0, spec), "tmTabTint")
            // One MutableInteractionSource is created for this cell, reused on later passes, and passed to tmClickable.
            val dummy = remember { MutableInteractionSource() }
            // The click lambda captures both onSwitch and tab; it is rebuilt when either changes.
            val onClick = remember(onSwitch, tab) { { onSwitch(tab.key) } }
            // weight(1f) makes every tab and the plus box share the row equally: with four tabs
            // plus the centre box, each of the five cells gets a fifth of the width.
            val clickable = Modifier.weight(1.0f).fillMaxHeight()
                .tmClickable(onClick, feedback = ClickFeedback.None, role = Role.Tab, interactionSource = dummy)
            // The semantics capture selected, so they are rebuilt only when it changes.
            val columnModifier = clickable.semantics(false) { this.selected = selected }
            Column(columnModifier, Arrangement.Center, Alignment.CenterHorizontally) {
                Box(contentAlignment = Alignment.Center) {
                    val iconModifier = Modifier.pulse(selected)
                    // Keyed on selected, the crossfade fades from the old icon to the new one over
                    // 120 ms. The icon passes null as its content description.
                    Crossfade(selected, iconModifier, tween(120, 0, spec), "tmTabIcon") { shown ->
                        Icon(if (shown) tab.selectedIcon else tab.icon, null, tint = tintState.value)
                    }
                    val badge = tab.badgeCount
                    // TabBadge also returns early for counts of zero or less, but this check keeps
                    // the call out of composition entirely.
                    if (badge > 0) {
                        val badgeColor = colors.surface
                        // changed 0 makes TabBadge compare every argument, and defaults 0 means
                        // the modifier and colour are used as passed, so the ring is drawn in the
                        // surface colour.
                        TabBadge(
                            badge, Modifier.align(Alignment.TopEnd).offset(AppSpacing.small, -AppSpacing.tiny),
                            badgeColor, currentComposer, 0, 0,
                        )
                    }
                }
                val label = tab.label
                // Selected labels are SemiBold and the rest Medium; both share the animated tint
                // with the icon.
                val textStyle = typography.caption.copy(fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium)
                val textColor = tintState.value
                Text(label, Modifier.padding(top = Dimens.gapXs), textColor, style = textStyle)
            }
        }
    }
    // The registered scope re-runs only this cell. Passing changed or 1 sets bit 0, which the 1170
    // test needs clear, so a re-run never skips.
    impl.endRestartGroup()?.updateScope { c, _ -> TabItem(tab, selected, onSwitch, c, changed or 1) }
}

/**
 * Draws a pill holding a count on the accent colour, capped at 99+, with an optional ring in color
 * around it; nothing is drawn for counts of zero or less. defaults bit 2 replaces modifier with a
 * bare Modifier, and bit 4 replaces color with null, which drops the ring.
 */
fun TabBadge(count: Int, modifier: Modifier?, color: Color?, composer: Composer, changed: Int, defaults: Int) {
    val impl = composer
    impl.startRestartGroup(77572214)
    var dirty: Int
    if ((changed and 0xe) == 0) {
        dirty = (if (impl.changed(count)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    val modifierDefault = defaults and 2
    var mod: Modifier?
    if (modifierDefault != 0) {
        // A defaulted modifier forces slot 1 to 0x30; the 0x2db mask keeps only 0x10 of it, the
        // same as unchanged.
        dirty = dirty or 0x30
        mod = modifier
    } else if ((changed and 0x70) == 0) {
        mod = modifier
        // Only when the caller left slot 1 at zero is the modifier compared.
        dirty = dirty or (if (impl.changed(modifier)) 32 else 16)
    } else {
        mod = modifier
    }
    val colorDefault = defaults and 4
    var ringColor: Color?
    if (colorDefault != 0) {
        // The colour in slot 2 follows the same rule: the forced 0x180 masks down to 0x80 and
        // reads as unchanged.
        dirty = dirty or 0x180
        ringColor = color
    } else if ((changed and 0x380) == 0) {
        ringColor = color
        dirty = dirty or (if (impl.changed(color)) 256 else 128)
    } else {
        ringColor = color
    }
    // 146 is 2 + 16 + 128: count, modifier and colour unchanged with bit 0 clear. Mask 0x2db drops
    // bits 2, 5 and 8, so a caller's 6 in slot 0 still reads as 2.
    if ((dirty and 0x2db) == 146 && impl.skipping) {
        impl.skipToGroupEnd()
    } else {
        val base: Modifier = Modifier
        // Defaults are filled in only on the branch that composes, and the resolved values are
        // what the restart scope passes on.
        if (modifierDefault != 0) {
            mod = base
        }
        if (colorDefault != 0) {
            ringColor = null
        }
        // An empty badge still closes its group and registers its scope before returning, keeping
        // every start of the group matched by an end.
        if (count <= 0) {
            impl.endRestartGroup()?.updateScope { c, _ -> TabBadge(count, mod, ringColor, c, changed or 1, defaults) }
            return
        }
        val colors = impl.consume(StatusBarTheme.colors) as ColorScheme
        val text: String
        // A count of 7 shows "7"; a count of 150 shows "99+".
        if (count > 99) {
            text = "99+"
        } else {
            text = count.toString()
        }
        val ring = ringColor
        // With a ring, the border sits on the outer bounds and padding of the same width moves the
        // accent fill inside it, so the ring circles the fill; without one, badgeInset padding is
        // used. clip comes before background so the fill takes the pill shape.
        val badgeModifier = mod!!.then(if (ring != null) Modifier.border(Dimens.badgeRing, ring, TmShapes.pill) else Modifier)
            .padding(if (ring != null) Dimens.badgeRing else Dimens.badgeInset)
            .wrapContentSize()
            .clip(TmShapes.pill)
            .background(colors.accent, RectangleShape)
            .padding(horizontal = AppSpacing.tiny)
        composeWith(impl) {
            // The spoken description is the same text that is shown, "99+" included.
            Box(badgeModifier.semantics(false) { contentDescription = text }, Alignment.Center) {
                val textStyle = (StatusBarTheme.typography.current).caption.copy(fontWeight = FontWeight.SemiBold)
                Text(text, color = colors.onAccent, style = textStyle)
            }
        }
    }
    // Registered after the composing branch or the skip; the early return above registers its own
    // copy.
    impl.endRestartGroup()?.updateScope { c, _ -> TabBadge(count, mod, ringColor, c, changed or 1, defaults) }
}
/**
 * Shows label in a row with a red asterisk when required, an optional hint line under it, then
 * content, all in a full-width column with tiny spacing. defaults bit 4 makes required false and
 * bit 8 makes hint null.
 */
fun FormSection(
    changed: Int, defaults: Int, content: @Composable () -> Unit, modifier: Modifier?, label: String, hint: String?, composer: Composer,
    required: Boolean,
) {
    val impl = composer
    impl.startRestartGroup(-804849163)
    // Slot 1 starts forced to 0x30, read as unchanged. Slots 0 and 4 are never compared here, so
    // the body is skipped only when the caller marks them unchanged.
    var dirty = changed or 0x30
    val requiredDefault = defaults and 4
    if (requiredDefault != 0) {
        // A defaulted required fills slots 1 and 2 with 0x1b0, both read as unchanged.
        dirty = changed or 0x1b0
    } else if ((changed and 0x380) == 0) {
        dirty = dirty or (if (impl.changed(required)) 256 else 128)
    }
    val hintDefault = defaults and 8
    var hintText: String?
    if (hintDefault != 0) {
        dirty = dirty or 0xc00
        hintText = hint
    } else if ((changed and 0x1c00) == 0) {
        hintText = hint
        // hint is compared only when the caller left slot 3 at zero.
        dirty = dirty or (if (impl.changed(hint)) 2048 else 1024)
    } else {
        hintText = hint
    }
    var isRequired = required
    var mod: Modifier?
    if ((0xb6db and dirty) == 9362 && impl.skipping) {
        // The skip needs 9362, which is 2 + 16 + 128 + 1024 + 8192: slots 0 to 4 unchanged and bit
        // 0 clear.
        impl.skipToGroupEnd()
        mod = modifier
    } else {
        if (requiredDefault != 0) {
            isRequired = false
        }
        // A defaulted hint becomes null, and the hint line is then left out.
        hintText = if (hintDefault != 0) null else hintText
        val colors = impl.consume(StatusBarTheme.colors) as ColorScheme
        val typography = impl.consume(StatusBarTheme.typography) as TmTypography
        val base = Modifier
        // The label takes the label style's size with the button style's weight.
        val labelStyle = typography.label.copy(fontWeight = typography.button.fontWeight)
        val labelColor = colors.textPrimary
        // mod keeps the resolved modifier for the restart scope; the column below resolves it the
        // same way.
        mod = modifier ?: base
        val shownHint = hintText
        val markRequired = isRequired
        composeWith(impl) {
            Column((modifier ?: base).fillMaxWidth(), Arrangement.spacedBy(AppSpacing.tiny), Alignment.Start) {
                Row(base, Arrangement.spacedBy(Dimens.gapXs), Alignment.CenterVertically) {
                    Text(label, color = labelColor, style = labelStyle)
                    if (markRequired) {
                        Text("*", color = colors.error, style = typography.label)
                    }
                }
                if (shownHint != null) {
                    Text(shownHint, color = colors.textSecondary, style = typography.caption)
                }
                content()
            }
        }
    }
    // On the skip path hintText and isRequired still hold the raw arguments, and defaults resolves
    // them again when the restart composes.
    impl.endRestartGroup()?.updateScope { c, _ -> FormSection(changed or 1, defaults, content, mod, label, hintText, c, isRequired) }
}
/**
 * Draws a tappable, read-only field showing value, or placeholder when value is null or blank,
 * beside an expand icon. A tap calls onClick and nothing else, so any menu is up to the caller.
 * defaults bit 0x10 makes enabled true and bit 0x20 makes highlighted false.
 */
fun DropdownField(
    value: String?, placeholder: String, onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, highlighted: Boolean,
    composer: Composer, changed: Int, defaults: Int,
) {
    var shown: String? = value
    val impl = composer
    impl.startRestartGroup(374534225)
    // value is always compared, whatever the caller's slot 0 bits say; those bits are ORed in as
    // well.
    var dirty = (if (impl.changed(value)) 4 else 2) or changed
    val fallback = placeholder
    if ((changed and 0x70) == 0) {
        dirty = dirty or (if (impl.changed(placeholder)) 32 else 16)
    }
    if ((changed and 0x380) == 0) {
        dirty = dirty or (if (impl.changedInstance(onClick)) 256 else 128)
    }
    // The modifier's slot 3 is set to 0xc00 without a comparison, so a new modifier alone never
    // defeats skipping.
    var dirtyWithEnabled = dirty or 0xc00
    val enabledDefault = defaults and 0x10
    if (enabledDefault != 0) {
        dirtyWithEnabled = dirty or 0x6c00
    } else if ((0xe000 and changed) == 0) {
        dirtyWithEnabled = dirtyWithEnabled or (if (impl.changed(enabled)) 16384 else 8192)
    }
    val highlightDefault = defaults and 0x20
    val dirtyAll: Int
    if (highlightDefault != 0) {
        dirtyAll = dirtyWithEnabled or 0x30000
    } else {
        // highlighted is compared whenever it is not defaulted, regardless of the caller's bits.
        dirtyAll = dirtyWithEnabled or (if (impl.changed(highlighted)) 131072 else 65536)
    }
    var isEnabled = enabled
    var isHighlighted = highlighted
    var mod: Modifier?
    if ((dirtyAll and 0x5b6db) == 74898 && impl.skipping) {
        // The skip needs 74898, which is 2 + 16 + 128 + 1024 + 8192 + 65536: all six slots
        // unchanged and bit 0 clear.
        impl.skipToGroupEnd()
        mod = modifier
    } else {
        // Defaulted flags give an enabled field that is not highlighted.
        if (enabledDefault != 0) {
            isEnabled = true
        }
        if (highlightDefault != 0) {
            isHighlighted = false
        }
        val colors = impl.consume(StatusBarTheme.colors) as ColorScheme
        val typography = impl.consume(StatusBarTheme.typography) as TmTypography
        val base = Modifier
        // A disabled field draws at 0.4 alpha. AppSizes.controlMinSize sets its height.
        val fieldModifier = (modifier ?: base).fillMaxWidth().alpha(if (isEnabled) 1.0f else 0.4f).heightIn(min = AppSizes.controlMinSize)
        val shape = TmShapes.medium
        // The border is colors.accent when highlighted and transparent otherwise. isEnabled is passed
        // on to tmClickable.
        val clickable = fieldModifier.clip(shape).background(colors.surfaceVariant, RectangleShape)
            .border(Dimens.borderWidth, if (isHighlighted) colors.accent else Color.Transparent, shape)
            .tmClickable(onClick, isEnabled, ClickFeedback.None, Role.DropdownList)
        val horizontalPadding = AppSpacing.medium
        val verticalPadding = AppSpacing.small
        // Padding is added after the clickable, so the whole padded area takes taps.
        val rowModifier = clickable.padding(horizontalPadding, verticalPadding)
        // A blank value falls back to the placeholder.
        if (value != null) {
            // With value "  " the blank check clears shown and the placeholder fills it; with
            // "abc", shown stays "abc".
            if (value.isBlank()) {
                shown = null
            }
            if (shown == null) {
                shown = fallback
            }
        } else {
            shown = fallback
        }
        val textStyle = typography.body
        // The secondary colour marks placeholder text, using the same null-or-blank test as the
        // fallback above.
        val textColor = if (value != null && !value.isBlank()) colors.textPrimary else colors.textSecondary
        var icon = expandMoreIcon
        // The icon is built once and kept in expandMoreIcon. Later calls, from any field, reuse it.
        if (icon == null) {
            // The path is built in black; the Icon call below tints it with iconSecondary, so the
            // stored colour never shows.
            icon = ImageVector.Builder("Rounded.ExpandMore", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f).apply {
                path(fill = SolidColor(Color.Black)) {
                    moveTo(15.88f, 9.29f)
                    lineTo(12.0f, 13.17f)
                    lineTo(8.12f, 9.29f)
                    curveToRelative(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f)
                    curveToRelative(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
                    lineToRelative(4.59f, 4.59f)
                    curveToRelative(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
                    lineToRelative(4.59f, -4.59f)
                    curveToRelative(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f)
                    curveToRelative(-0.39f, -0.38f, -1.03f, -0.39f, -1.42f, 0.0f)
                    close()
                }
            }.build()
            expandMoreIcon = icon
        }
        val iconTint = colors.iconSecondary
        // Every branch above sets shown to value or the placeholder, so this !! cannot fail.
        val text = shown!!
        composeWith(impl) {
            Row(rowModifier, Arrangement.spacedBy(verticalPadding), Alignment.CenterVertically) {
                // weight(1f) gives the text all the width the icon leaves; one line with an
                // ellipsis keeps the icon in view for long values.
                Text(text, Modifier.weight(1.0f), textColor, overflow = TextOverflow.Ellipsis, maxLines = 1, style = textStyle)
                Icon(icon, null, base.size(Dimens.iconSmall), iconTint)
            }
        }
        // Stored for the restart scope together with the resolved flags.
        mod = modifier ?: base
    }
    // The restart passes the resolved enabled and highlighted values; defaults is unchanged, so
    // defaulted flags are set again on that run.
    impl.endRestartGroup()?.updateScope { c, _ ->
        DropdownField(value, placeholder, onClick, mod, isEnabled, isHighlighted, c, changed or 1, defaults)
    }
}

/**
 * Null until the first DropdownField composes its body; from then on every DropdownField draws
 * this one ImageVector.
 */
private var expandMoreIcon: ImageVector? = null

/** Filled.Remove: the minus sign of the stepper. */
private val removeIcon: ImageVector by lazy {
    // Built on the first access of removeIcon and reused after that.
    ImageVector.Builder("Filled.Remove", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f).apply {
        path(fill = SolidColor(Color.Black)) {
            moveTo(19.0f, 13.0f)
            horizontalLineTo(5.0f)
            verticalLineToRelative(-2.0f)
            horizontalLineToRelative(14.0f)
            verticalLineToRelative(2.0f)
            close()
        }
    }.build()
}
/**
 * Draws a minus button, the formatted value with its unit, and a plus button. Each button reports
 * value moved by one step and clamped to range, and is disabled when that step would leave range.
 * defaults bit 0x10 sets step to 1, bits 0x40 and 0x80 put fixed strings in the two button labels,
 * and bit 0x100 formats with toString.
 */
fun Stepper(
    value: Int, onValueChange: (Int) -> Unit, range: IntRange, step: Int, unit: String, decreaseLabel: String?,
    increaseLabel: String?, formatter: ((Int) -> String)?, composer: Composer, changed: Int, defaults: Int,
) {
    val impl = composer
    // No dirty mask is built and skipToGroupEnd is never called, so the body runs on every pass of
    // this group.
    impl.startRestartGroup(-158351391)
    var stepSize = step
    if ((defaults and 0x10) != 0) {
        // With a defaulted step the restart scope passes 1 back, and the bit sets it to 1 again.
        stepSize = 1
    }
    val minusLabel: String?
    if ((defaults and 0x40) != 0) {
        minusLabel = "\u51cf\u5c11"
    } else {
        minusLabel = decreaseLabel
    }
    val plusLabel = if ((defaults and 0x80) != 0) "\u589e\u52a0" else increaseLabel
    val format: ((Int) -> String)?
    if ((defaults and 0x100) != 0) {
        format = { it.toString() }
    } else {
        format = formatter
    }
    val colors = impl.consume(StatusBarTheme.colors) as ColorScheme
    val typography = impl.consume(StatusBarTheme.typography) as TmTypography
    val base = Modifier
    // Minus is enabled only while one more step stays at or above range.first. Plus is enabled only
    // while it stays at or below range.last. With range 0..10 and step 2, value 1
    // disables minus (-1) and value 9 disables plus (11).
    val canDecrease = value - stepSize >= range.first
    val canIncrease = value + stepSize <= range.last
    // value 5 with unit "kg" gives "5 kg". format is non-null under bit 0x100; without that bit, a
    // null formatter makes the !! throw NullPointerException.
    val valueText = "${format!!.invoke(value)} $unit"
    val valueStyle = typography.titleSmall
    val valueColor = colors.textPrimary
    composeWith(impl) {
        Row(base, Arrangement.spacedBy(AppSpacing.tiny), Alignment.CenterVertically) {
            // coerceIn keeps results inside range even when value starts outside it: with range
            // 0..10, step 2 and value -5, minus is disabled (-7) and plus gives -3, clamped to 0.
            IconActionButton(removeIcon, minusLabel, { onValueChange((value - stepSize).coerceIn(range)) }, enabled = canDecrease)
            // For values narrower than controlMinSize the text keeps that width, so the buttons
            // stay put.
            Text(valueText, base.widthIn(min = AppSizes.controlMinSize), valueColor, textAlign = TextAlign.Center, style = valueStyle)
            IconActionButton(Icons.Filled.Add, plusLabel, { onValueChange((value + stepSize).coerceIn(range)) }, enabled = canIncrease)
        }
    }
    // The restart passes the resolved step, labels and formatter; since defaults is passed
    // unchanged, the defaulted ones are set again.
    impl.endRestartGroup()?.updateScope { c, _ ->
        Stepper(value, onValueChange, range, stepSize, unit, minusLabel, plusLabel, format, c, changed or 1, defaults)
    }
}
/**
 * Shows a full-size overlay that takes touches, in which a ring and eight dots grow out from
 * origin and fade, then calls onFinished; nothing is drawn while visible is false. defaults bit 8
 * takes the dot colour from the theme's surfaceAlt.
 */
fun BurstEffect(
    visible: Boolean, origin: TapOrigin, onFinished: () -> Unit, color: Color, composer: Composer, changed: Int,
    defaults: Int,
) {
    val impl = composer
    impl.startRestartGroup(-731651760)
    // visible, origin and onFinished are compared on every call, whatever the caller's bits say,
    // and those bits are ORed in too.
    val dirty = changed or (if (impl.changed(visible)) 4 else 2) or (if (impl.changed(origin)) 32 else 16) or
        (if (impl.changedInstance(onFinished)) 256 else 128)
    val colorBit: Int
    // A defaulted colour is never compared, and its slot reads as unchanged.
    if ((defaults and 8) == 0 && impl.changed(color)) {
        colorBit = 2048
    } else {
        colorBit = 1024
    }
    var burstColor = color
    // 1170 is 2 + 16 + 128 + 1024: the four slots unchanged with bit 0 clear.
    if (((dirty or colorBit) and 0x16db) == 1170 && impl.skipping) {
        impl.skipToGroupEnd()
    } else {
        // Defaults are evaluated inside their own group. On a restart run (bit 0 set) with
        // defaults still valid, that group is skipped and burstColor keeps the colour the restart
        // passed in, which is the one resolved before.
        impl.startDefaults()
        if ((changed and 1) != 0 && !impl.defaultsInvalid) {
            impl.skipToGroupEnd()
        } else if ((defaults and 8) != 0) {
            burstColor = (impl.consume(StatusBarTheme.colors) as ColorScheme).surfaceAlt
        }
        impl.endDefaults()
        // While hidden, the group is closed and the scope registered before returning, and the
        // animation content below is left out of composition.
        if (!visible) {
            impl.endRestartGroup()?.updateScope { c, _ -> BurstEffect(visible, origin, onFinished, burstColor, c, changed or 1, defaults) }
            return
        }
        // reduceMotion is captured by the effect below, which is keyed on Unit, so a change while
        // a burst runs does not alter it.
        val reduceMotion = impl.consume(StatusBarTheme.reduceMotion) as Boolean
        val brandColor = (impl.consume(StatusBarTheme.colors) as ColorScheme).primary
        val view = impl.consume(LocalView) as View
        val dotColor = burstColor
        composeWith(impl) {
            // Both progress values start at 0f and are created once.
            val burstProgress = remember { Animatable(0.0f) }
            val ringProgress = remember { Animatable(0.0f) }
            // The effect is not restarted when onFinished changes, so it reads the latest lambda
            // through this state when the burst ends.
            val latestOnFinished = rememberUpdatedState(onFinished)
            // The burst runs once per showing: a tick of haptic feedback, the ring and the dots grow
            // out together (or jump to the end under reduceMotion), then onFinished is told.
            LaunchedEffect(Unit) {
                if (reduceMotion) {
                    // With reduceMotion both values jump to 1: the ring is not drawn and the dots
                    // have alpha 0, so nothing shows before onFinished runs.
                    ringProgress.snapTo(1.0f)
                    burstProgress.snapTo(1.0f)
                } else {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    // The ring runs for 360 ms in a child coroutine while the dots take 480 ms;
                    // join makes sure the ring is done before onFinished is called.
                    val ring = launch { ringProgress.animateTo(1.0f, tween(360, 0, Motion.standardEasing)) }
                    burstProgress.animateTo(1.0f, tween(480, 0, Motion.standardEasing))
                    ring.join()
                }
                latestOnFinished.value()
            }
            // The overlay takes every touch while the burst shows.
            val overlay = Modifier.fillMaxSize().pointerInput(Unit) {
                awaitEachGesture { awaitFirstDown(requireUnconsumed = false).consume() }
            }
            Canvas(overlay) {
                // A position that is not specified falls back to the canvas centre.
                val centre = if (origin.position.isSpecified) origin.position else center
                // reach is a quarter of the shorter side: on a 400 by 800 px canvas it is 100 px,
                // so the ring ends at radius 100 with a stroke of about 8.3 px, and the dots have
                // radius 10 and end 100 px out.
                val reach = size.minDimension / 4.0f
                val ring = ringProgress.value
                val burst = burstProgress.value
                if (!reduceMotion) {
                    // The ring's alpha falls as its radius grows, from fully opaque at 0 to clear
                    // at the end.
                    drawCircle(brandColor.copy(alpha = 1.0f - ring), reach * ring, centre, style = Stroke(reach / 12.0f))
                }
                // Eight dots fly out along evenly spaced rays and fade as they go.
                for (i in 0 until 8) {
                    // Angles run 0, π/4 and so on up to 7π/4; with screen y growing downward, i =
                    // 2 (π/2) sends its dot straight down.
                    val angle = i * (PI / 4.0)
                    val distance = reach * burst
                    val dot = Offset(centre.x + (cos(angle) * distance).toFloat(), centre.y + (sin(angle) * distance).toFloat())
                    // Dots fade in step with their distance: halfway out they have alpha 0.5.
                    drawCircle(dotColor.copy(alpha = 1.0f - burst), reach / 10.0f, dot)
                }
            }
        }
    }
    // Passes the resolved burstColor, so the restart keeps the same colour.
    impl.endRestartGroup()?.updateScope { c, _ -> BurstEffect(visible, origin, onFinished, burstColor, c, changed or 1, defaults) }
}
/**
 * Draws content over an action panel of swipeActionWidth at the end side. Dragging content left
 * reveals the panel; tapping the panel closes the row and calls onAction, and tapping content
 * closes it and calls onClick. Dragging, the panel and long-press work only when enabled and not
 * loading, and a loading panel shows an indicator. defaults bit 8 gives a bare Modifier, 0x10
 * enables, 0x20 clears loading, 0x40 takes surfaceAlt as background and 0x80 drops the long click.
 */
fun SwipeActionItem(
    actionLabel: String, onAction: () -> Unit, onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, loading: Boolean,
    background: Color, onLongClick: (() -> Unit)?, content: @Composable () -> Unit, composer: Composer, changed: Int, defaults: Int,
) {
    val impl = composer
    impl.startRestartGroup(-800488452)
    var dirty: Int
    if ((changed and 0xe) == 0) {
        dirty = (if (impl.changed(actionLabel)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x70) == 0) {
        // Both lambdas are compared by reference, so fresh lambdas from the caller count as
        // changes.
        dirty = dirty or (if (impl.changedInstance(onAction)) 32 else 16)
    }
    if ((changed and 0x380) == 0) {
        dirty = dirty or (if (impl.changedInstance(onClick)) 256 else 128)
    }
    val modifierDefault = defaults and 8
    var mod: Modifier?
    if (modifierDefault != 0) {
        dirty = dirty or 0xc00
        mod = modifier
    } else if ((changed and 0x1c00) == 0) {
        mod = modifier
        dirty = dirty or (if (impl.changed(modifier)) 2048 else 1024)
    } else {
        mod = modifier
    }
    val enabledDefault = defaults and 0x10
    if (enabledDefault != 0) {
        dirty = dirty or 0x6000
    } else if ((0xe000 and changed) == 0) {
        dirty = dirty or (if (impl.changed(enabled)) 16384 else 8192)
    }
    val loadingDefault = defaults and 0x20
    if (loadingDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((0x70000 and changed) == 0) {
        dirty = dirty or (if (impl.changed(loading)) 131072 else 65536)
    }
    // The background is compared only when the caller left slot 6 at zero and the colour is not
    // defaulted.
    if ((0x380000 and changed) == 0) {
        val backgroundBit: Int
        if ((defaults and 0x40) == 0 && impl.changed(background)) {
            backgroundBit = 1048576
        } else {
            backgroundBit = 524288
        }
        dirty = dirty or backgroundBit
    }
    val longClickDefault = defaults and 0x80
    if (longClickDefault != 0) {
        dirty = dirty or 0xc00000
    } else if ((changed and 0x1c00000) == 0) {
        // onLongClick is a nullable lambda, compared by reference.
        dirty = dirty or (if (impl.changedInstance(onLongClick)) 8388608 else 4194304)
    }
    if ((changed and 0xe000000) == 0) {
        dirty = dirty or (if (impl.changedInstance(content)) 67108864 else 33554432)
    }
    var isEnabled = enabled
    var isLoading = loading
    var backgroundColor = background
    val longClick: (() -> Unit)?
    if ((dirty and 0xb6db6db) == 38347922 && impl.skipping) {
        // The skip needs 38347922, which is 0x2492492: 2 in each of the nine three-bit slots with
        // bit 0 clear.
        impl.skipToGroupEnd()
        longClick = onLongClick
    } else {
        impl.startDefaults()
        val base = Modifier
        // A restart run with valid defaults skips the defaults group and keeps the already
        // resolved values passed back in.
        if ((changed and 1) != 0 && !impl.defaultsInvalid) {
            impl.skipToGroupEnd()
            longClick = onLongClick
            dirty = if ((defaults and 0x40) != 0) dirty and 0x380000.inv() else dirty
        } else {
            if (modifierDefault != 0) {
                mod = base
            }
            if (enabledDefault != 0) {
                isEnabled = true
            }
            if (loadingDefault != 0) {
                isLoading = false
            }
            if ((defaults and 0x40) != 0) {
                // A defaulted background comes from the theme's surfaceAlt.
                backgroundColor = (impl.consume(StatusBarTheme.colors) as ColorScheme).surfaceAlt
                dirty = dirty and 0x380000.inv()
            }
            if (longClickDefault != 0) {
                longClick = null
            } else {
                longClick = onLongClick
            }
        }
        impl.endDefaults()
        val colors = impl.consume(StatusBarTheme.colors) as ColorScheme
        val actionWidth = Dimens.swipeActionWidth
        // One flag gates all three actions: a row that is loading or not enabled cannot be
        // dragged, its panel takes no clicks, and its long-press gives way to a plain click.
        val actionEnabled = isEnabled && !isLoading
        val itemBackground = backgroundColor
        val itemLongClick = longClick
        val itemModifier = mod!!
        composeWith(impl) {
            val density = LocalDensity.current
            // The anchors are in pixels, so the panel width is converted: 80 dp at density 2 is
            // 160 px, and open then rests at -160.
            val actionWidthPx = with(density) { actionWidth.toPx() }
            val decay = rememberSplineBasedDecay<Float>()
            // Rebuilt only when the pixel width or decay changes, which also returns the row to
            // closed. The velocity threshold is one panel width per second, 160 px/s for a 160 px
            // panel.
            val swipeState = remember(actionWidthPx, decay) {
                // Closed rests at 0 and open at one panel width to the left; past half the width the
                // item settles open. Settling uses 200 ms standard easing.
                AnchoredDraggableState(
                    false, DraggableAnchors { false at 0.0f; true at -actionWidthPx }, { distance: Float -> distance * 0.5f },
                    { actionWidthPx }, tween(200, 0, Motion.standardEasing), decay,
                )
            }
            // The height starts at 0 and holds there until the onSizeChanged callback below writes the
            // content's size, so the panel has no height before that.
            val heightState = remember { mutableIntStateOf(0) }
            val coroutineScope = rememberCoroutineScope()
            // The close animation is launched and onClick runs at once, without waiting for the
            // row to close.
            val closeAndClick = { coroutineScope.launch { swipeState.animateTo(false) }; onClick() }
            // The panel follows the same order: closing starts, then onAction runs.
            val runAction = { coroutineScope.launch { swipeState.animateTo(false) }; onAction() }
            Box(itemModifier.fillMaxWidth(), Alignment.TopStart) {
                // The action panel sits behind the content and takes the content's measured height.
                val actionModifier = Modifier.align(Alignment.CenterEnd).width(actionWidth)
                    .height(with(density) { heightState.intValue.toDp() }).background(colors.accent, RectangleShape)
                    .tmClickable(runAction, actionEnabled, ClickFeedback.None, label = actionLabel)
                // The measured pixel height is turned back into dp for the panel: 150 px of
                // content at density 2.5 gives a 60 dp panel.
                Box(actionModifier, Alignment.Center) {
                    if (isLoading) {
                        LoadingIndicator(color = colors.onAccent)
                    } else {
                        Text(actionLabel, color = colors.onAccent, style = StatusBarTheme.typography.current.button)
                    }
                }
                // The offset lambda reads the drag offset during layout, so dragging moves the
                // content without recomposing; rounding gives whole pixels.
                val draggable = Modifier.offset { IntOffset(swipeState.requireOffset().roundToInt(), 0) }
                    .anchoredDraggable(swipeState, Orientation.Horizontal, actionEnabled)
                // onSizeChanged comes after the offset, so it reports the content box's own size,
                // which sets the panel's height.
                val foreground = draggable.onSizeChanged { heightState.intValue = it.height }.background(itemBackground, RectangleShape)
                // Long-press is wired only when a handler exists and the action is enabled. It
                // shows no indication, and onLongClickLabel gives the long-press the action's
                // label for accessibility.
                val clickModifier = if (itemLongClick != null && actionEnabled) {
                    // Remembered inside the branch, so the source is dropped and made anew
                    // whenever the branch flips.
                    val interactionSource = remember { MutableInteractionSource() }
                    Modifier.combinedClickable(interactionSource, null, onLongClickLabel = actionLabel, onLongClick = itemLongClick, onClick = closeAndClick)
                } else {
                    Modifier.tmClickable(closeAndClick, feedback = ClickFeedback.None)
                }
                // The click handling is chained after the drag, offset and background, so taps
                // land on the moved content.
                Box(foreground.then(clickModifier), Alignment.TopStart) {
                    content()
                }
            }
        }
    }
    // Passes the resolved flags, colour and long-click handler to the restart.
    impl.endRestartGroup()?.updateScope { c, _ ->
        SwipeActionItem(actionLabel, onAction, onClick, mod, isEnabled, isLoading, backgroundColor, longClick, content, c, changed or 1, defaults)
    }
}
/**
 * Draws the bottom bar: a shadowed surface column whose row is padded by the navigation bar insets
 * and holds the first half of tabs, a centre plus button, then the rest. The plus button gives a
 * haptic tick and calls onPlus, and its icon turns 45 degrees while plusOpen holds unless
 * reduceMotion is on.
 */
fun TmTabBar(
    tabs: ArrayList<TmTabItem>, selectedId: String?, onSelect: (String) -> Unit, onPlus: () -> Unit, modifier: Modifier,
    plusOpen: Boolean, composer: Composer, changed: Int,
) {
    val rectangle = RectangleShape
    val impl = composer
    // As in Stepper, no dirty mask is built, so the whole bar composes on every pass of this
    // group.
    impl.startRestartGroup(-1470618586)
    val colors = impl.consume(StatusBarTheme.colors) as ColorScheme
    val reduceMotion = impl.consume(StatusBarTheme.reduceMotion) as Boolean
    val view = impl.consume(LocalView) as View
    // Tabs are split around the centre plus button.
    val half = tabs.size / 2
    composeWith(impl) {
        // Springs with damping 0.8 and stiffness 438.6 between 0 and 45 degrees; reduceMotion
        // keeps the target at 0.
        val rotation = animateFloatAsState(
            if (plusOpen && !reduceMotion) 45.0f else 0.0f, spring(0.8f, 438.6f), label = "tmTabPlusRotation",
        )
        val barModifier = modifier.fillMaxWidth().tmShadow(Elevations.tabBar, rectangle, colors.surface)
            .background(colors.surface, rectangle)
        Column(barModifier) {
            val base = Modifier
            // The inset padding comes before height, so the bar is tabBarHeight tall plus the
            // navigation bar insets.
            val rowModifier = base.fillMaxWidth().windowInsetsPadding(WindowInsets.navigationBars).height(AppSizes.tabBarHeight)
            Row(rowModifier, Arrangement.Start, Alignment.CenterVertically) {
                // For 5 tabs, half is 2: the first two tabs go left of the plus button, the rest right of it.
                for (item in tabs.take(half)) {
                    // A tab is selected when its key equals selectedId.
                    TabItem(item, item.key == selectedId, onSelect, currentComposer, 6)
                }
                // The plus box gets one weight-1 cell, the same share as each tab.
                Box(Modifier.weight(1.0f).fillMaxHeight(), Alignment.Center) {
                    // The plus button is its own click target, AppSizes.plusWidth by AppSizes.plusHeight,
                    // with its own label string.
                    val onPlusClick = { view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY); onPlus() }
                    // The click label is a fixed string; the icon inside has no description of its
                    // own.
                    val plusModifier = base.tmClickable(onPlusClick, label = "\u53d1\u5e03").size(AppSizes.plusWidth, AppSizes.plusHeight)
                    val pill = TmShapes.pill
                    // The shadow and the clip share the pill shape, so the primary fill and its
                    // shadow are both rounded.
                    val plusBackground = plusModifier.tmShadow(Elevations.fab, pill, colors.primary).clip(pill)
                        .background(colors.primary, rectangle)
                    Box(plusBackground.semantics(false) { role = Role.Button }, Alignment.Center) {
                        // The layer reads the rotation state, so only the icon's layer changes as it turns.
                        Icon(
                            Icons.Filled.Add, null, base.size(Dimens.iconLarge).graphicsLayer { rotationZ = rotation.value },
                            colors.onPrimary,
                        )
                    }
                }
                for (item in tabs.drop(half)) {
                    // changed 6 marks the RowScope receiver slot as unchanged, so TabItem compares
                    // only tab, selected and onSwitch.
                    TabItem(item, item.key == selectedId, onSelect, currentComposer, 6)
                }
            }
        }
    }
    // Restarts with the same arguments; bit 0 is set, though this function does not test it.
    impl.endRestartGroup()?.updateScope { c, _ -> TmTabBar(tabs, selectedId, onSelect, onPlus, modifier, plusOpen, c, changed or 1) }
}

/**
 * Draws a one-line tag: an optional icon and text in the tone's content colour on its background
 * colour, clipped to the small shape. defaults bit 2 gives a bare Modifier and bit 8 drops the
 * icon.
 */
fun StatusTag(text: String, modifier: Modifier?, tone: TagTone, icon: ImageVector?, composer: Composer, changed: Int, defaults: Int) {
    val impl = composer
    impl.startRestartGroup(-551801086)
    var dirty: Int
    if ((changed and 0xe) == 0) {
        dirty = (if (impl.changed(text)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    val modifierDefault = defaults and 2
    var mod: Modifier?
    if (modifierDefault != 0) {
        dirty = dirty or 0x30
        mod = modifier
    } else if ((changed and 0x70) == 0) {
        mod = modifier
        dirty = dirty or (if (impl.changed(modifier)) 32 else 16)
    } else {
        mod = modifier
    }
    if ((changed and 0x380) == 0) {
        // tone has no default and is compared whenever the caller left slot 2 at zero.
        dirty = dirty or (if (impl.changed(tone)) 256 else 128)
    }
    val iconDefault = defaults and 8
    var tagIcon: ImageVector?
    if (iconDefault != 0) {
        dirty = dirty or 0xc00
        tagIcon = icon
    } else if ((changed and 0x1c00) == 0) {
        tagIcon = icon
        dirty = dirty or (if (impl.changed(icon)) 2048 else 1024)
    } else {
        tagIcon = icon
    }
    // 1170 is 2 + 16 + 128 + 1024: text, modifier, tone and icon unchanged with bit 0 clear.
    if ((dirty and 0x16db) == 1170 && impl.skipping) {
        impl.skipToGroupEnd()
    } else {
        val base = Modifier
        if (modifierDefault != 0) {
            mod = base
        }
        if (iconDefault != 0) {
            tagIcon = null
        }
        val colors = impl.consume(StatusBarTheme.colors) as ColorScheme
        // Each tone maps to a (background, content) colour pair.
        val (backgroundColor, contentColor) = tone.colors(colors)
        // clip comes before background so the tone colour fills only the rounded shape; the
        // padding then sits inside it.
        val tagModifier = mod!!.clip(TmShapes.small).background(backgroundColor, RectangleShape)
            .padding(Dimens.tagPaddingH, Dimens.tagPaddingV)
        val textStyle = (impl.consume(StatusBarTheme.typography) as TmTypography).caption.copy(fontWeight = FontWeight.SemiBold)
        val shownIcon = tagIcon
        composeWith(impl) {
            Row(tagModifier, Arrangement.spacedBy(Dimens.gapXs), Alignment.CenterVertically) {
                if (shownIcon != null) {
                    Icon(shownIcon, null, Modifier.size(Dimens.tagIcon), contentColor)
                }
                // One line at most; text wider than the tag is cut rather than wrapped.
                Text(text, color = contentColor, maxLines = 1, style = textStyle)
            }
        }
    }
    // The resolved modifier and icon go to the restart.
    impl.endRestartGroup()?.updateScope { c, _ -> StatusTag(text, mod, tone, tagIcon, c, changed or 1, defaults) }
}
/**
 * Draws an optional caption label, a rounded field with optional leading icon, placeholder and
 * trailing content, an optional hint, and a code-point counter when maxLength is set; edits pass
 * through onValueChange, cut to the limit. changed holds the slots of the first ten parameters and
 * changed1 those of the last five. defaults bits 4 up to 0x4000 mark, in order, modifier through
 * trailing as defaulted.
 */
fun TmTextField(
    value: String, onValueChange: (String) -> Unit, modifier: Modifier?, label: String?, maxLength: Int?, singleLine: Boolean,
    maxLines: Int, enabled: Boolean, highlighted: Boolean, keyboardOptions: KeyboardOptions?, keyboardActions: KeyboardActions?,
    leadingIcon: ImageVector?, placeholder: String?, hint: String?, trailing: (@Composable () -> Unit)?, composer: Composer, changed: Int,
    changed1: Int, defaults: Int,
) {
    val impl = composer
    impl.startRestartGroup(-2038562114)
    var dirty: Int
    if ((changed and 0xe) == 0) {
        dirty = (if (impl.changed(value)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x70) == 0) {
        dirty = dirty or (if (impl.changedInstance(onValueChange)) 32 else 16)
    }
    val modifierDefault = defaults and 4
    var mod: Modifier?
    if (modifierDefault != 0) {
        dirty = dirty or 0x180
        mod = modifier
    } else if ((changed and 0x380) == 0) {
        mod = modifier
        dirty = dirty or (if (impl.changed(modifier)) 256 else 128)
    } else {
        mod = modifier
    }
    val labelDefault = defaults and 8
    var labelText: String?
    if (labelDefault != 0) {
        dirty = dirty or 0xc00
        labelText = label
    } else if ((changed and 0x1c00) == 0) {
        labelText = label
        dirty = dirty or (if (impl.changed(label)) 2048 else 1024)
    } else {
        labelText = label
    }
    val maxLengthDefault = defaults and 0x10
    var limit: Int?
    if (maxLengthDefault != 0) {
        dirty = dirty or 0x6000
        limit = maxLength
    } else {
        limit = maxLength
        // maxLength is compared only when the caller left slot 4 at zero.
        if ((changed and 0xe000) == 0) {
            dirty = dirty or (if (impl.changed(maxLength)) 16384 else 8192)
        }
    }
    val singleLineDefault = defaults and 0x20
    if (singleLineDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((changed and 0x70000) == 0) {
        dirty = dirty or (if (impl.changed(singleLine)) 131072 else 65536)
    }
    val maxLinesDefault = defaults and 0x40
    if (maxLinesDefault != 0) {
        dirty = dirty or 0x180000
    } else if ((changed and 0x380000) == 0) {
        dirty = dirty or (if (impl.changed(maxLines)) 1048576 else 524288)
    }
    val enabledDefault = defaults and 0x80
    if (enabledDefault != 0) {
        dirty = dirty or 0xc00000
    } else if ((changed and 0x1c00000) == 0) {
        dirty = dirty or (if (impl.changed(enabled)) 8388608 else 4194304)
    }
    val highlightDefault = defaults and 0x100
    if (highlightDefault != 0) {
        dirty = dirty or 0x6000000
    } else if ((changed and 0xe000000) == 0) {
        dirty = dirty or (if (impl.changed(highlighted)) 67108864 else 33554432)
    }
    val keyboardOptionsDefault = defaults and 0x200
    if (keyboardOptionsDefault != 0) {
        dirty = dirty or 0x30000000
    } else if ((changed and 0x70000000) == 0) {
        // keyboardOptions takes slot 9, bits 28 to 30, the last slot that fits in changed.
        dirty = dirty or (if (impl.changed(keyboardOptions)) 536870912 else 268435456)
    }
    val keyboardActionsDefault = defaults and 0x400
    var dirty1: Int
    if (keyboardActionsDefault != 0) {
        // A second mask starts here for the last five parameters. keyboardActions and leadingIcon
        // are compared whenever they are not defaulted, without checking changed1.
        dirty1 = changed1 or 6
    } else {
        dirty1 = changed1 or (if (impl.changed(keyboardActions)) 4 else 2)
    }
    val leadingIconDefault = defaults and 0x800
    if (leadingIconDefault != 0) {
        dirty1 = dirty1 or 0x30
    } else {
        dirty1 = dirty1 or (if (impl.changed(leadingIcon)) 32 else 16)
    }
    val placeholderDefault = defaults and 0x1000
    if (placeholderDefault != 0) {
        dirty1 = dirty1 or 0x180
    } else {
        dirty1 = if ((changed1 and 0x380) == 0) dirty1 or (if (impl.changed(placeholder)) 256 else 128) else dirty1
    }
    val hintDefault = defaults and 0x2000
    if (hintDefault != 0) {
        dirty1 = dirty1 or 0xc00
    } else if ((changed1 and 0x1c00) == 0) {
        dirty1 = dirty1 or (if (impl.changed(hint)) 2048 else 1024)
    }
    val trailingDefault = defaults and 0x4000
    if (trailingDefault != 0) {
        dirty1 = dirty1 or 0x6000
    } else if ((changed1 and 0xe000) == 0) {
        dirty1 = dirty1 or (if (impl.changedInstance(trailing)) 16384 else 8192)
    }
    var isSingleLine = singleLine
    var lines = maxLines
    var isEnabled = enabled
    var isHighlighted = highlighted
    val hintText: String?
    val options: KeyboardOptions?
    val actions: KeyboardActions?
    val icon: ImageVector?
    val placeholderText: String?
    val trailingContent: (@Composable () -> Unit)?
    if ((dirty and 0x5b6db6db) == 306783378 && (dirty1 and 0xb6db) == 9362 && impl.skipping) {
        // The skip needs 306783378, which is 0x12492492 (2 in each of changed's ten slots, bit 0
        // clear), and 9362, which is 2 in each of changed1's five slots.
        impl.skipToGroupEnd()
        hintText = hint
        options = keyboardOptions
        actions = keyboardActions
        icon = leadingIcon
        placeholderText = placeholder
        trailingContent = trailing
    } else {
        val base = Modifier
        if (modifierDefault != 0) {
            mod = base
        }
        if (labelDefault != 0) {
            labelText = null
        }
        if (maxLengthDefault != 0) {
            limit = null
        }
        // The defaults give a single-line, enabled, unhighlighted field with no label, limit,
        // icon, placeholder, hint or trailing content.
        if (singleLineDefault != 0) {
            isSingleLine = true
        }
        if (maxLinesDefault != 0) {
            lines = 1
        }
        if (enabledDefault != 0) {
            isEnabled = true
        }
        if (highlightDefault != 0) {
            isHighlighted = false
        }
        options = if (keyboardOptionsDefault != 0) KeyboardOptions.Default else keyboardOptions
        actions = if (keyboardActionsDefault != 0) KeyboardActions.Default else keyboardActions
        val resolvedIcon = if (leadingIconDefault != 0) null else leadingIcon
        val resolvedPlaceholder = if (placeholderDefault != 0) null else placeholder
        if (hintDefault != 0) {
            hintText = null
        } else {
            hintText = hint
        }
        val resolvedTrailing = if (trailingDefault != 0) null else trailing
        val colors = impl.consume(StatusBarTheme.colors) as ColorScheme
        val typography = impl.consume(StatusBarTheme.typography) as TmTypography
        // The counter counts code points, not UTF-16 units: "a😀" has length 3 but counts as 2.
        val length = value.codePointCount(0, value.length)
        val limitValue = limit
        // singleLine wins over maxLines: a single-line field always gets 1.
        val visibleLines = if (isSingleLine) 1 else lines
        val textStyle = typography.body.copy(color = colors.textPrimary)
        val cursorBrush = SolidColor(colors.info)
        val fieldEnabled = isEnabled
        val fieldHighlighted = isHighlighted
        val fieldSingleLine = isSingleLine
        val fieldLabel = labelText
        val fieldHint = hintText
        composeWith(impl) {
            // One interaction source is kept across passes and shared by the text field and the
            // focus flag.
            val interactionSource = remember { MutableInteractionSource() }
            // The focus flag starts false and follows the field's focus interactions.
            val focused = interactionSource.collectIsFocusedAsState()
            // Highlight wins over focus: accent when highlighted, colors.info when focused, transparent
            // otherwise.
            val borderColor = if (fieldHighlighted) colors.accent else if (focused.value) colors.info else Color.Transparent
            // The 0.4 alpha of a disabled field covers the label, field, hint and counter alike.
            Column(mod!!.alpha(if (fieldEnabled) 1.0f else 0.4f), Arrangement.spacedBy(AppSpacing.tiny), Alignment.Start) {
                // The change handler reads onValueChange and limit: with a limit, text past it is cut at
                // that many code points.
                val onChange = remember(onValueChange, limitValue) {
                    { next: String ->
                        val over = limitValue != null && next.codePointCount(0, next.length) > limitValue
                        // With a limit of 5, pasting "abcdefgh" reports "abcde";
                        // offsetByCodePoints keeps a surrogate pair whole at the cut.
                        onValueChange(if (over) next.substring(0, next.offsetByCodePoints(0, limitValue!!)) else next)
                    }
                }
                // The decoration box draws the label, the framed row and the hint around
                // innerTextField, so the whole block sits inside BasicTextField.
                BasicTextField(
                    value, onChange, Modifier.fillMaxWidth(), fieldEnabled, textStyle = textStyle, keyboardOptions = options!!,
                    keyboardActions = actions!!, singleLine = fieldSingleLine, maxLines = visibleLines,
                    interactionSource = interactionSource, cursorBrush = cursorBrush,
                    decorationBox = { innerTextField ->
                        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.tiny)) {
                            if (fieldLabel != null) {
                                Text(fieldLabel, color = colors.textSecondary, style = typography.caption)
                            }
                            // The framed row centres its contents for a single-line field and
                            // top-aligns them for multi-line text, keeping the icon by the first
                            // line.
                            Row(
                                Modifier.fillMaxWidth().clip(TmShapes.medium).background(colors.surfaceVariant, RectangleShape)
                                    .border(Dimens.borderWidth, borderColor, TmShapes.medium)
                                    .heightIn(min = AppSizes.controlMinSize).padding(AppSpacing.medium, AppSpacing.small),
                                Arrangement.spacedBy(AppSpacing.small), if (fieldSingleLine) Alignment.CenterVertically else Alignment.Top,
                            ) {
                                if (resolvedIcon != null) {
                                    Icon(resolvedIcon, null, Modifier.size(Dimens.iconSmall), colors.iconSecondary)
                                }
                                // The placeholder and the text share this box; the placeholder is
                                // drawn first, so the text and cursor sit over it.
                                Box(Modifier.weight(1.0f)) {
                                    // The placeholder shows only while the field is empty.
                                    if (value.isEmpty() && resolvedPlaceholder != null) {
                                        Text(resolvedPlaceholder, color = colors.textSecondary, style = typography.body)
                                    }
                                    innerTextField()
                                }
                                // Trailing content, if any, comes last in the row, after the
                                // weighted text box.
                                resolvedTrailing?.invoke()
                            }
                            if (fieldHint != null) {
                                Text(fieldHint, color = colors.textSecondary, style = typography.caption)
                            }
                        }
                    },
                )
                if (limitValue != null) {
                    // Shows, for example, "12/20"; at 20/20 the counter turns to the error colour.
                    val counter = "$length/$limitValue"
                    // tnum asks the font for tabular digits, so the counter keeps its width as
                    // numbers change.
                    val counterStyle = typography.caption.copy(fontFeatureSettings = "tnum")
                    val counterColor = if (length >= limitValue) colors.error else colors.textSecondary
                    Text(counter, Modifier.align(Alignment.End), counterColor, style = counterStyle)
                }
            }
        }
        // The resolved values are kept for the restart scope below; the skip branch kept the raw
        // arguments instead.
        icon = resolvedIcon
        placeholderText = resolvedPlaceholder
        trailingContent = resolvedTrailing
    }
    impl.endRestartGroup()?.updateScope { c, _ ->
        TmTextField(
            value, onValueChange, mod, labelText, limit, isSingleLine, lines, isEnabled, isHighlighted, options, actions,
            icon, placeholderText, hintText, trailingContent, c, changed or 1, changed1, defaults,
        )
    }
}
/**
 * Draws two wheels side by side, hours 00 to 23 and minutes 00 to 55 in five-minute steps, split
 * by a colon. Each wheel reports through onChange with the other part taken from the latest hour
 * or minute argument.
 */
fun TimePicker(hour: Int, minute: Int, onChange: (Int, Int) -> Unit, modifier: Modifier?, composer: Composer, changed: Int) {
    val impl = composer
    impl.startRestartGroup(-693361438)
    // hour, minute and onChange are compared on every call; the modifier slot is set to 0xc00
    // without a comparison.
    val dirty = changed or (if (impl.changed(hour)) 4 else 2) or (if (impl.changed(minute)) 32 else 16) or
        (if (impl.changedInstance(onChange)) 256 else 128) or 0xc00
    var mod: Modifier?
    if ((0xb6db and dirty) == 9362 && impl.skipping) {
        // The skip needs 9362, which is 2 in each of the five slots with bit 0 clear.
        impl.skipToGroupEnd()
        mod = modifier
    } else {
        composeWith(impl) {
            // Labels are zero-padded: 7 becomes "07".
            val hourItems = remember { (0 until 24).map { it.toString().padStart(2, '0') } }
            // Twelve labels, "00" to "55".
            val minuteItems = remember { (0 until 60 step 5).map { it.toString().padStart(2, '0') } }
            // Handlers remembered once still read the newest hour and minute through these states.
            val hourState = rememberUpdatedState(hour)
            val minuteState = rememberUpdatedState(minute)
            val base = Modifier
            Row(base.fillMaxWidth(), Arrangement.Center, Alignment.CenterVertically) {
                // Out-of-range hours are clamped to the wheel: 25 starts it at 23.
                val hourIndex = hour.coerceIn(0, 23)
                // The hour handler reads minuteState, so an hour change reports the current minute.
                val onHour = remember(onChange, minuteState) { { index: Int -> onChange(index, minuteState.value) } }
                WheelPicker(hourItems, hourIndex, onHour, Modifier.weight(1.0f), "\u5c0f\u65f6", currentComposer, 24584, 0)
                val colonStyle = StatusBarTheme.typography.current.display
                Text(":", color = StatusBarTheme.colors.current.textPrimary, style = colonStyle)
                // Minutes map to the step at or below them: 37 gives index 7 ("35"), and 75 gives
                // 15, clamped to 11 ("55").
                val minuteIndex = (minute / 5).coerceIn(0, minuteItems.lastIndex)
                // The minute handler mirrors the hour one and reads hourState instead.
                val onMinute = remember(onChange, hourState) { { index: Int -> onChange(hourState.value, index * 5) } }
                // The minute wheel reports index * 5, so a minute of 37 comes back as 35 once that
                // wheel reports.
                WheelPicker(minuteItems, minuteIndex, onMinute, Modifier.weight(1.0f), "\u5206\u949f", currentComposer, 24584, 0)
            }
        }
        mod = Modifier
    }
    impl.endRestartGroup()?.updateScope { c, _ -> TimePicker(hour, minute, onChange, mod, c, changed or 1) }
}
/**
 * Draws a five-row scrolling wheel of items with a band behind the centre row, snapping so that
 * one item sits in the band, and reports the centred index through onSelected each time scrolling
 * stops. Items show via toString, and an empty list draws nothing. defaults bit 0x10 drops the
 * label.
 */
fun WheelPicker(
    items: List<*>, selectedIndex: Int, onSelected: (Int) -> Unit, modifier: Modifier, label: String?, composer: Composer,
    changed: Int, defaults: Int,
) {
    val impl = composer
    impl.startRestartGroup(-1019278949)
    val labelText: String?
    if ((defaults and 0x10) != 0) {
        labelText = null
    } else {
        labelText = label
    }
    // An empty list closes the group and registers its scope without composing anything.
    if (items.isEmpty()) {
        impl.endRestartGroup()?.updateScope { c, _ -> WheelPicker(items, selectedIndex, onSelected, modifier, labelText, c, changed or 1, defaults) }
    } else {
        val colors = impl.consume(StatusBarTheme.colors) as ColorScheme
        val typography = impl.consume(StatusBarTheme.typography) as TmTypography
        val reduceMotion = impl.consume(StatusBarTheme.reduceMotion) as Boolean
        val itemHeight = AppSizes.wheelItemHeight
        composeWith(impl) {
            // Only the first composition reads selectedIndex here; later changes to it do not move
            // the wheel. With 24 items, 30 starts the wheel at 23.
            val listState = rememberLazyListState(selectedIndex.coerceIn(0, items.lastIndex))
            val coroutineScope = rememberCoroutineScope()
            val latestOnSelected = rememberUpdatedState(onSelected)
            // Two blank rows lead the list, so the row at the top of the list is the item in the centre.
            // centerIndex is clamped to the item range before it feeds the semantics and the rows.
            val centerIndex = listState.firstVisibleItemIndex.coerceIn(0, items.lastIndex)
            // Once a scroll settles, the centred item is reported.
            LaunchedEffect(listState, items.size) {
                // The effect is keyed on the list state and the item count, so a new count
                // restarts the collection. snapshotFlow emits the current value first, so
                // onSelected also runs once when the effect starts, reporting the initial centred
                // index.
                snapshotFlow { listState.isScrollInProgress }.filter { !it }.collect {
                    latestOnSelected.value(listState.firstVisibleItemIndex.coerceIn(0, items.lastIndex))
                }
            }
            // Five rows are visible at a time.
            val pickerModifier = modifier.height(itemHeight * 5).semantics(false) {
                if (labelText != null) contentDescription = labelText
                // stateDescription is the centred item's text, so accessibility reads the current
                // choice.
                stateDescription = items[centerIndex].toString()
            }
            Box(pickerModifier, Alignment.Center) {
                val base = Modifier
                // A band one AppSizes.wheelItemHeight tall, in surfaceVariant, is composed before the list so
                // it sits under the centre row.
                Box(base.fillMaxWidth().height(itemHeight).clip(TmShapes.medium).background(colors.surfaceVariant, RectangleShape))
                // SnapPosition.Start snaps an item's start to the top of the list, which leaves an
                // item exactly in the centre band.
                val snapLayoutInfo = remember(listState) { SnapLayoutInfoProvider(listState, SnapPosition.Start) }
                val decay = rememberSplineBasedDecay<Float>()
                // Fling is rebuilt when the snap layout or decay changes.
                val flingBehavior = remember(snapLayoutInfo, decay) { snapFlingBehavior(snapLayoutInfo, decay, spring(1.0f, 400.0f)) }
                // The fling's settle spring has damping 1, so snapping ends without overshoot.
                LazyColumn(base.fillMaxWidth(), listState, horizontalAlignment = Alignment.CenterHorizontally, flingBehavior = flingBehavior) {
                    // Two blank rows before and after the items let the first and last items reach
                    // the centre: the last of 24 items sits at list position 25 and is centred
                    // when position 23 is first visible, which needs two rows after it.
                    items(2) { Spacer(Modifier.height(itemHeight)) }
                    itemsIndexed(items) { index, item ->
                        // The centre row is drawn strong; a tap on another row scrolls it to the centre.
                        val centred = index == centerIndex
                        Box(
                            Modifier.fillMaxWidth().height(itemHeight).tmClickable({
                                // Scrolling to list position index, not index + 2, centres
                                // items[index], since the two blank rows shift each item down two
                                // positions; the settle then reports it through the effect above.
                                coroutineScope.launch { if (reduceMotion) listState.scrollToItem(index) else listState.animateScrollToItem(index) }
                            }, feedback = ClickFeedback.None),
                            Alignment.Center,
                        ) {
                            Text(
                                item.toString(), color = if (centred) colors.textPrimary else colors.textSecondary,
                                style = if (centred) typography.title3 else typography.body,
                            )
                        }
                    }
                    items(2) { Spacer(Modifier.height(itemHeight)) }
                }
            }
        }
        // Registered only on the non-empty branch; the empty branch registers its own.
        impl.endRestartGroup()?.updateScope { c, _ -> WheelPicker(items, selectedIndex, onSelected, modifier, labelText, c, changed or 1, defaults) }
    }
}
/**
 * Returns whether the list has scrolled away from its top, through a remembered derivedStateOf, so
 * the caller recomposes only when the answer flips rather than on every scrolled pixel. Only
 * replace groups are used here, so nothing in it is skipped.
 */
fun rememberLazyListFlag(state: LazyListState, composer: Composer, changed: Int): Boolean {
    val impl = composer
    impl.startReplaceGroup(800513051)
    impl.startReplaceGroup(-1426041641)
    // Slot values 2, 4 or 6 skip the impl.changed comparison, and among them only 4 forces a rebuild.
    // Slot 0 or bit 3 set falls back to comparing state.
    val stateChanged = if ((((changed and 0xe) xor 6) > 4 && impl.changed(state)) || (changed and 6) == 4) 1 else 0
    var cached = impl.rememberedValue()
    if (stateChanged != 0 || cached == Composer.Empty) {
        // The flag is true once the list has scrolled away from its top.
        cached = derivedStateOf { state.firstVisibleItemIndex > 0 || state.firstVisibleItemScrollOffset > 0 }
        // A new state object gets a new derived state, so the flag reads from the new list.
        impl.updateRememberedValue(cached)
    }
    val derived = cached as State<*>
    impl.endReplaceGroup()
    // Reading value during composition subscribes the calling scope to the flag.
    val result = derived.value as Boolean
    impl.endReplaceGroup()
    return result
}

/**
 * Works like rememberLazyListFlag for a ScrollState: true once the scroll position is above 0
 * pixels. state is always compared, and the derived state is rebuilt when it changes.
 */
fun rememberScrollFlag(state: ScrollState, composer: Composer): Boolean {
    val impl = composer
    impl.startReplaceGroup(1382000288)
    impl.startReplaceGroup(-1426016727)
    val stateChanged = impl.changed(state)
    var cached = impl.rememberedValue()
    if (stateChanged || cached == Composer.Empty) {
        cached = derivedStateOf { state.value > 0 }
        impl.updateRememberedValue(cached)
    }
    val derived = cached as State<*>
    impl.endReplaceGroup()
    val result = derived.value as Boolean
    impl.endReplaceGroup()
    return result
}

/**
 * Keeps one TapOrigin per call site across recompositions. It is shared: tapOriginSource writes
 * each press into it and BurstEffect reads it as the burst centre.
 */
fun rememberTapOrigin(composer: Composer): TapOrigin {
    val impl = composer
    impl.startReplaceGroup(-733254647)
    impl.startReplaceGroup(-2055908063)
    var cached = impl.rememberedValue()
    if (cached == Composer.Empty) {
        cached = TapOrigin()
        impl.updateRememberedValue(cached)
    }
    val origin = cached as TapOrigin
    impl.endReplaceGroup()
    impl.endReplaceGroup()
    return origin
}

/** Records where each press on this element goes down, in the element's own coordinates, into origin. */
fun Modifier.tapOriginSource(origin: TapOrigin): Modifier {
    // Keyed on origin, so passing a different TapOrigin restarts the handler. requireUnconsumed =
    // false records presses a child already consumed, and awaitFirstDown does not consume the
    // press, so other click handlers on the element still get it.
    return pointerInput(origin) {
        awaitEachGesture { origin.position = awaitFirstDown(requireUnconsumed = false).position }
    }
}
