package app.ui.components

import android.view.View
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import clicks.SwitchLambda
import com.cyrovia.app.data.repository.RangeUtils
import com.cyrovia.app.data.repository.UiStateLambda
import derived.LazyListDerivedLambda
import drawing.PointerBlockLambda
import drawing.RotationLayerLambda
import effects.BurstAnimationEffect
import app.format.ConstantSupplier
import app.feature.coachui.ShimmerKt
import fields.TextFieldDecorationLambda
import app.render.BranchedLambda
import inputs.LengthLimitLambda
import app.format.ButtonShapes
import outline.ComposeUtils
import pickers.WheelSnapEffect
import pointer.OriginTrackingLambda
import scopes.TabBarRecompose
import scopes.TabItemRecompose
import sizing.SizeCaptureLambda
import tags.TagRestartLambda
import app.format.Dimens
import theme.ShadowStyle
import app.format.StatusBarTheme
import theme.TextStyles
import app.format.TmShapes
import app.format.TmTypography
import app.theme.AppSpacing
import app.theme.ColorScheme
import tokens.Elevations
import tokens.MathUtils
import app.theme.Sizes

/**
 * Draws one tab cell: an icon with an optional badge, above a label, both tinted by selection. The
 * trailing Int is a change mask with three bits per parameter starting at bit 1, and bit 0 kept
 * apart.
 */
fun TabItem(tab: TmTabItem, selected: Boolean, onSwitch: a0.f2, composer: x0.m_2, changed: Int) {
    val impl = composer as x0.p
    impl.b0(12113343)
    var dirty: Int
    // Slot 0 (bits 1-3) is filled from a0.x1_2.a, not from tab. tab, selected and onSwitch take
    // slots 1, 2 and 3. In each slot 4 marks a change and 2 marks no change.
    if ((changed and 0xe) == 0) {
        dirty = (if (impl.g(a0.x1_2.a)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x70) == 0) {
        dirty = dirty or (if (impl.g(tab)) 32 else 16)
    }
    if ((changed and 0x380) == 0) {
        dirty = dirty or (if (impl.h(selected)) 256 else 128)
    }
    if ((changed and 0x1c00) == 0) {
        dirty = dirty or (if (impl.i(onSwitch)) 2048 else 1024)
    }
    // 1170 is 2 + 16 + 128 + 1024, so every slot reads unchanged and bit 0 is clear. Only then,
    // and only when impl.G() holds, does impl.T() replace the body.
    if ((dirty and 0x16db) == 1170 && impl.G()) {
        impl.T()
    } else {
        val colors = impl.l(StatusBarTheme.colors) as ColorScheme
        val typography = impl.l(StatusBarTheme.typography) as TmTypography
        val tint = if (selected) colors.textPrimary else colors.textSecondary
        val spec = MathUtils.standardEasing
        // The tint fades between the two text colours over 200 ms with the standard easing. The
        // icon and the label both read this state.
        val tintState = t.z0_2.a(tint, u.q1_2(200, 0, spec), "tmTabTint", impl)
        impl.Z(-1203366989)
        var cached = impl.P()
        val empty = x0.l_2.a
        // One z.k_2 is created for this cell, reused on later passes, and passed to tmClickable.
        if (cached == empty) {
            cached = z.k_2()
            impl.j0(cached)
        }
        val dummy = cached as z.k_2
        impl.r(false)
        val cellModifier = a0.w1_2.a(1.0f).then(androidx.compose.foundation.layout.d_2.b)
        impl.Z(-1203361090)
        // The click lambda captures both onSwitch and tab. It is rebuilt when either slot reads
        // changed (2048 or 32); otherwise the stored one is reused.
        val clickChanged = (if ((dirty and 0x1c00) == 2048) 1 else 0) or (if ((dirty and 0x70) == 32) 1 else 0)
        var cachedClick = impl.P()
        if (clickChanged != 0 || cachedClick == empty) {
            cachedClick = SwitchLambda(9, onSwitch, tab)
            impl.j0(cachedClick)
        }
        val onClick = cachedClick as vg.a_2
        impl.r(false)
        val clickable = ButtonShapes.tmClickable(cellModifier, onClick, false, ConstantSupplier.None, p2.g_2(4), null, dummy, 42)
        impl.Z(-1203355064)
        // The semantics capture selected, so they are rebuilt only when its slot reads 256.
        val selectedChanged = if ((dirty and 0x380) == 256) 1 else 0
        var cachedSemantics = impl.P()
        if (selectedChanged != 0 || cachedSemantics == empty) {
            cachedSemantics = UiStateLambda(selected, 17)
            impl.j0(cachedSemantics)
        }
        val onValueChange = cachedSemantics as vg.c_2
        impl.r(false)
        val columnModifier = p2.l_2.b(clickable, false, onValueChange)
        val alignment = j1.b_2.o
        val columnPolicy = a0.y_2.a(a0.j.d, alignment, impl, 54)
        val columnKeyHash = impl.P
        val columnLocals = impl.n()
        val columnMaterialized = j1.a_2.c(columnModifier, impl)
        val factory = i2.j.b
        impl.d0()
        if (impl.O) {
            impl.m(factory)
        } else {
            impl.m0()
        }
        val setPolicy = i2.j.g
        x0.d_2.W(columnPolicy, setPolicy, impl)
        val setLocals = i2.j.f
        x0.d_2.W(columnLocals, setLocals, impl)
        val setKeyHash = i2.j.j
        if (impl.O || impl.P() != columnKeyHash) {
            ComposeUtils.updateKeyHash(columnKeyHash, impl, columnKeyHash, setKeyHash)
        }
        val setModifier = i2.j.d
        x0.d_2.W(columnMaterialized, setModifier, impl)
        val boxPolicy = a0.q_2.e(j1.b_2.f, false)
        val boxKeyHash = impl.P
        val boxLocals = impl.n()
        val base = j1.m_2.b
        val boxMaterialized = j1.a_2.c(base, impl)
        impl.d0()
        if (impl.O) {
            impl.m(factory)
        } else {
            impl.m0()
        }
        x0.d_2.W(boxPolicy, setPolicy, impl)
        x0.d_2.W(boxLocals, setLocals, impl)
        if (impl.O || impl.P() != boxKeyHash) {
            ComposeUtils.updateKeyHash(boxKeyHash, impl, boxKeyHash, setKeyHash)
        }
        x0.d_2.W(boxMaterialized, setModifier, impl)
        val anim = u.e_2.s(120, 2, spec)
        val iconModifier = ShimmerKt.selectionEffect(base, selected, 6)
        // (dirty shr 6) and 0xe moves selected's slot (bits 7-9) down to slot 0, so the transition
        // gets the same change state as this call.
        r0.i_2.a(
            selected, iconModifier, anim, "tmTabIcon", f1.c_2.b(357415204, BranchedLambda(29, tab, tintState), impl), impl,
            ((dirty shr 6) and 0xe) or 0x6c00, 0,
        )
        impl.Z(-558425861)
        val badge = tab.badgeCount
        // The badge is drawn only for a positive count. Zero or negative leaves the icon bare.
        if (badge > 0) {
            val badgeColor = colors.surface
            val align = j1.b_2.d
            TabBadge(
                badge,
                androidx.compose.foundation.layout.a_2.h(
                    androidx.compose.foundation.layout.b_2.a.align(base, align), AppSpacing.small, -AppSpacing.tiny,
                ),
                q1.w_2(badgeColor), impl, 0, 0,
            )
        }
        impl.r(false)
        impl.r(true)
        val label = tab.label
        val textStyle = r2.h0_2.a(typography.caption, 0L, 0L, if (selected) w2.k_2.f else w2.k_2.e, null, 0L, null, 0L, null, null, 16777211)
        // Reading the animated value here keeps the label colour in step with the icon during the
        // 200 ms fade.
        val textColor = (tintState.getValue() as q1.w_2).a
        t0.j0_2.b(
            label, androidx.compose.foundation.layout.a_2.n(base, 0.0f, Dimens.gapXs, 0.0f, 0.0f, 13), textColor, 0L, 0L,
            null, 0L, 0, false, 0, 0, textStyle, impl, 48, 0, 65528,
        )
        impl.r(true)
    }
    val recompose = impl.w()
    if (recompose != null) {
        // The restart lambda stores the caller's changed mask, not dirty.
        recompose.d = TabItemRecompose(tab, selected, onSwitch, changed, 8)
    }
}

/**
 * Pill badge showing count. A count of zero or below draws nothing. Defaults bit 2 means modifier
 * was omitted and bit 4 means color was omitted. An omitted color means no ring.
 */
fun TabBadge(count: Int, modifier: j1.p?, color: q1.w_2?, composer: x0.m_2, changed: Int, defaults: Int) {
    val impl = composer as x0.p
    impl.b0(77572214)
    var dirty: Int
    if ((changed and 0xe) == 0) {
        dirty = (if (impl.e(count)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    val modifierDefault = defaults and 2
    var mod: j1.p?
    if (modifierDefault != 0) {
        dirty = dirty or 0x30
        mod = modifier
    } else if ((changed and 0x70) == 0) {
        mod = modifier
        dirty = dirty or (if (impl.g(modifier)) 32 else 16)
    } else {
        mod = modifier
    }
    val colorDefault = defaults and 4
    var ringColor: q1.w_2?
    if (colorDefault != 0) {
        dirty = dirty or 0x180
        ringColor = color
    } else if ((changed and 0x380) == 0) {
        ringColor = color
        dirty = dirty or (if (impl.g(color)) 256 else 128)
    } else {
        ringColor = color
    }
    // 146 is 2 + 16 + 128: all three slots unchanged.
    if ((dirty and 0x2db) == 146 && impl.G()) {
        impl.T()
    } else {
        val base: j1.p = j1.m_2.b
        // Defaults are applied only when the body runs. On the bypass path mod and ringColor keep
        // the caller's values.
        if (modifierDefault != 0) {
            mod = base
        }
        if (colorDefault != 0) {
            ringColor = null
        }
        // The early exit still stores a restart lambda, so a later positive count can bring the
        // badge back.
        if (count <= 0) {
            val scope = impl.w()
            if (scope != null) {
                scope.d = TabBadgeRecompose(count, mod, ringColor, changed, defaults, 0)
                return
            }
            return
        }
        val colors = impl.l(StatusBarTheme.colors) as ColorScheme
        val text: String
        // Counts above 99 collapse: 42 shows "42", and 150 shows "99+".
        if (count > 99) {
            text = "99+"
        } else {
            text = count.toString()
        }
        // With a ring, the badge gets a ringColor border and Dimens.badgeRing padding. Without one
        // it gets Dimens.badgeInset. mod must be non-null here unless defaults bit 2 put the base
        // modifier in.
        val badgeModifier = androidx.compose.foundation.layout.a_2.l(
            androidx.compose.foundation.a_2.b(
                dh.m_2.H(
                    androidx.compose.foundation.layout.d_2.a(
                        androidx.compose.foundation.layout.a_2.j(
                            mod!!.then(if (ringColor != null) r0.i_2.m(base, Dimens.badgeRing, ringColor.a, TmShapes.pill) else base),
                            if (ringColor != null) Dimens.badgeRing else Dimens.badgeInset,
                        ),
                    ),
                    TmShapes.pill,
                ),
                colors.accent, q1.r_2.a,
            ),
            AppSpacing.tiny, 0.0f, 2,
        )
        impl.Z(1101174812)
        // The semantics lambda is keyed on the displayed text, not on count.
        val textChanged = impl.g(text)
        var cached = impl.P()
        if (textChanged || cached == x0.l_2.a) {
            cached = TextSemanticsLambda(text, 2)
            impl.j0(cached)
        }
        val semantics = cached as vg.c_2
        impl.r(false)
        val boxModifier = p2.l_2.b(badgeModifier, false, semantics)
        val boxPolicy = a0.q_2.e(j1.b_2.f, false)
        val keyHash = impl.P
        val localMap = impl.n()
        val materialized = j1.a_2.c(boxModifier, impl)
        val factory = i2.j.b
        impl.d0()
        if (impl.O) {
            impl.m(factory)
        } else {
            impl.m0()
        }
        x0.d_2.W(boxPolicy, i2.j.g, impl)
        x0.d_2.W(localMap, i2.j.f, impl)
        val setKeyHash = i2.j.j
        if (impl.O || impl.P() != keyHash) {
            ComposeUtils.updateKeyHash(keyHash, impl, keyHash, setKeyHash)
        }
        x0.d_2.W(materialized, i2.j.d, impl)
        val textStyle = r2.h0_2.a(
            (impl.l(StatusBarTheme.typography) as TmTypography).caption, 0L, 0L, w2.k_2.f, null, 0L, null, 0L, null, null,
            16777211,
        )
        t0.j0_2.b(text, null, colors.onAccent, 0L, 0L, null, 0L, 0, false, 0, 0, textStyle, impl, 0, 0, 65530)
        impl.r(true)
    }
    val scope = impl.w()
    if (scope != null) {
        scope.d = TabBadgeRecompose(count, mod, ringColor, changed, defaults, 1)
    }
}

/**
 * Labelled column: a label row (with an asterisk in colors.error when required), an optional hint,
 * then content. Defaults bit 4 sets required to false and bit 8 sets hint to null.
 */
fun FormSection(
    changed: Int, defaults: Int, content: f1.b_2, modifier: j1.p?, label: String, hint: String?, composer: x0.m_2,
    required: Boolean,
) {
    val impl = composer as x0.p
    impl.b0(-804849163)
    // Slot 1 is always forced to 0x30, so it never blocks the bypass check.
    var dirty = changed or 0x30
    val requiredDefault = defaults and 4
    if (requiredDefault != 0) {
        // 0x1b0 keeps the forced 0x30 and also marks required's slot as settled.
        dirty = changed or 0x1b0
    } else if ((changed and 0x380) == 0) {
        dirty = dirty or (if (impl.h(required)) 256 else 128)
    }
    val hintDefault = defaults and 8
    var hintText: String?
    if (hintDefault != 0) {
        dirty = dirty or 0xc00
        hintText = hint
    } else if ((changed and 0x1c00) == 0) {
        hintText = hint
        dirty = dirty or (if (impl.g(hint)) 2048 else 1024)
    } else {
        hintText = hint
    }
    // 9362 is 2 + 16 + 128 + 1024 + 8192: all five slots unchanged. On that path required and hint
    // keep the caller's values.
    var isRequired = required
    var mod: j1.p?
    if ((0xb6db and dirty) == 9362 && impl.G()) {
        impl.T()
        mod = modifier
    } else {
        if (requiredDefault != 0) {
            isRequired = false
        }
        hintText = if (hintDefault != 0) null else hintText
        val colors = impl.l(StatusBarTheme.colors) as ColorScheme
        val typography = impl.l(StatusBarTheme.typography) as TmTypography
        val base = j1.m_2.b
        val columnModifier = androidx.compose.foundation.layout.d_2.b(base, 1.0f)
        val columnPolicy = a0.y_2.a(a0.j.g(AppSpacing.tiny), j1.b_2.n, impl, 6)
        val columnKeyHash = impl.P
        val columnLocals = impl.n()
        val columnMaterialized = j1.a_2.c(columnModifier, impl)
        val factory = i2.j.b
        impl.d0()
        if (impl.O) {
            impl.m(factory)
        } else {
            impl.m0()
        }
        val setPolicy = i2.j.g
        x0.d_2.W(columnPolicy, setPolicy, impl)
        val setLocals = i2.j.f
        x0.d_2.W(columnLocals, setLocals, impl)
        val setKeyHash = i2.j.j
        if (impl.O || impl.P() != columnKeyHash) {
            ComposeUtils.updateKeyHash(columnKeyHash, impl, columnKeyHash, setKeyHash)
        }
        val setModifier = i2.j.d
        x0.d_2.W(columnMaterialized, setModifier, impl)
        val rowPolicy = a0.t1_2.b(a0.j.g(Dimens.gapXs), j1.b_2.l, impl, 54)
        val rowKeyHash = impl.P
        val rowLocals = impl.n()
        val rowMaterialized = j1.a_2.c(base, impl)
        impl.d0()
        if (impl.O) {
            impl.m(factory)
        } else {
            impl.m0()
        }
        x0.d_2.W(rowPolicy, setPolicy, impl)
        x0.d_2.W(rowLocals, setLocals, impl)
        if (impl.O || impl.P() != rowKeyHash) {
            ComposeUtils.updateKeyHash(rowKeyHash, impl, rowKeyHash, setKeyHash)
        }
        x0.d_2.W(rowMaterialized, setModifier, impl)
        val labelStyle = r2.h0_2.a(typography.label, 0L, 0L, typography.button.a.c, null, 0L, null, 0L, null, null, 16777211)
        val labelColor = colors.textPrimary
        mod = base
        t0.j0_2.b(label, null, labelColor, 0L, 0L, null, 0L, 0, false, 0, 0, labelStyle, impl, 6, 0, 65530)
        impl.Z(1184676707)
        if (isRequired) {
            val markStyle = typography.label
            t0.j0_2.b("*", null, colors.error, 0L, 0L, null, 0L, 0, false, 0, 0, markStyle, impl, 6, 0, 65530)
        }
        impl.r(false)
        impl.r(true)
        impl.Z(-825253591)
        if (hintText != null) {
            val hintStyle = typography.caption
            // (dirty shr 9) and 0xe moves hint's slot (bits 10-12) to slot 0 for the Text call.
            t0.j0_2.b(hintText, null, colors.textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, hintStyle, impl, (dirty shr 9) and 0xe, 0, 65530)
        }
        impl.r(false)
        // content is called last inside the column, so it stacks below the label row and hint with
        // AppSpacing.tiny gaps.
        content.invoke(impl, 6)
        impl.r(true)
    }
    val scope = impl.w()
    if (scope != null) {
        scope.d = FormSectionRecompose(label, mod, isRequired, hintText, content, changed, defaults)
    }
}

/**
 * Read-only field that shows value or placeholder with a trailing icon, and reacts through
 * onClick. Defaults bit 0x10 sets enabled to true and bit 0x20 sets highlighted to false.
 */
fun DropdownField(
    value: String?, placeholder: String, onClick: vg.a_2, modifier: j1.p?, enabled: Boolean, highlighted: Boolean,
    composer: x0.m_2, changed: Int, defaults: Int,
) {
    var shown: String? = value
    val impl = composer as x0.p
    impl.b0(374534225)
    // value's slot is always compared, whatever the caller's mask says.
    var dirty = (if (impl.g(value)) 4 else 2) or changed
    val fallback = placeholder
    if ((changed and 0x70) == 0) {
        dirty = dirty or (if (impl.g(placeholder)) 32 else 16)
    }
    if ((changed and 0x380) == 0) {
        dirty = dirty or (if (impl.i(onClick)) 256 else 128)
    }
    // 0xc00 forces modifier's slot to settled.
    var dirtyWithEnabled = dirty or 0xc00
    val enabledDefault = defaults and 0x10
    if (enabledDefault != 0) {
        dirtyWithEnabled = dirty or 0x6c00
    } else if ((0xe000 and changed) == 0) {
        dirtyWithEnabled = dirtyWithEnabled or (if (impl.h(enabled)) 16384 else 8192)
    }
    val highlightDefault = defaults and 0x20
    val dirtyAll: Int
    if (highlightDefault != 0) {
        dirtyAll = dirtyWithEnabled or 0x30000
    } else {
        dirtyAll = dirtyWithEnabled or (if (impl.h(highlighted)) 131072 else 65536)
    }
    // 74898 is 2 + 16 + 128 + 1024 + 8192 + 65536: all six slots unchanged, which allows the
    // bypass.
    var isEnabled = enabled
    var isHighlighted = highlighted
    var mod: j1.p?
    if ((dirtyAll and 0x5b6db) == 74898 && impl.G()) {
        impl.T()
        mod = modifier
    } else {
        if (enabledDefault != 0) {
            isEnabled = true
        }
        if (highlightDefault != 0) {
            isHighlighted = false
        }
        val colors = impl.l(StatusBarTheme.colors) as ColorScheme
        val typography = impl.l(StatusBarTheme.typography) as TmTypography
        val base = j1.m_2.b
        // A disabled field draws at 0.4 alpha. Sizes.controlMinSize sets its height.
        val fieldModifier = androidx.compose.foundation.layout.d_2.e(
            ga.e_2.o(androidx.compose.foundation.layout.d_2.b(base, 1.0f), if (isEnabled) 1.0f else 0.4f),
            Sizes.controlMinSize, 0.0f, 2,
        )
        val shape = TmShapes.medium
        // The border is colors.accent when highlighted and q1.w_2.f otherwise. isEnabled is passed
        // on to tmClickable.
        val clickable = ButtonShapes.tmClickable(
            r0.i_2.m(
                androidx.compose.foundation.a_2.b(dh.m_2.H(fieldModifier, shape), colors.surfaceVariant, q1.r_2.a),
                Dimens.borderWidth, if (isHighlighted) colors.accent else q1.w_2.f, shape,
            ),
            onClick, isEnabled, ConstantSupplier.None, p2.g_2(6), null, null, 104,
        )
        val horizontalPadding = AppSpacing.medium
        val verticalPadding = AppSpacing.small
        val rowModifier = androidx.compose.foundation.layout.a_2.k(clickable, horizontalPadding, verticalPadding)
        val rowPolicy = a0.t1_2.b(a0.j.g(verticalPadding), j1.b_2.l, impl, 54)
        val keyHash = impl.P
        val localMap = impl.n()
        val materialized = j1.a_2.c(rowModifier, impl)
        val factory = i2.j.b
        impl.d0()
        if (impl.O) {
            impl.m(factory)
        } else {
            impl.m0()
        }
        x0.d_2.W(rowPolicy, i2.j.g, impl)
        x0.d_2.W(localMap, i2.j.f, impl)
        val setKeyHash = i2.j.j
        if (impl.O || impl.P() != keyHash) {
            ComposeUtils.updateKeyHash(keyHash, impl, keyHash, setKeyHash)
        }
        x0.d_2.W(materialized, i2.j.d, impl)
        // A blank value falls back to the placeholder.
        if (value != null) {
            if (eh.t_2.e0(value)) {
                shown = null
            }
            if (shown == null) {
                shown = fallback
            }
        } else {
            shown = fallback
        }
        val textStyle = typography.body
        // The colour follows the same blank rule. Only a non-blank value gets textPrimary, so "  "
        // shows the placeholder in textSecondary.
        val textColor = if (value != null && !eh.t_2.e0(value)) colors.textPrimary else colors.textSecondary
        t0.j0_2.b(shown, a0.w1_2.a(1.0f), textColor, 0L, 0L, null, 0L, 2, false, 1, 0, textStyle, impl, 0, 3120, 55288)
        var icon = r0.j.a
        // The icon is built once and kept in r0.j.a. Later calls, from any field, reuse it.
        if (icon == null) {
            val builder = w1.e_2("Rounded.ExpandMore", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = q1.v0_2(q1.w_2.b)
            val path = io.ktor.client.request.a_2.e(15.88f, 9.29f, 12.0f, 13.17f)
            path.o(8.12f, 9.29f)
            path.k(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f)
            path.k(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
            path.p(4.59f, 4.59f)
            path.k(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
            path.p(4.59f, -4.59f)
            path.k(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f)
            path.k(-0.39f, -0.38f, -1.03f, -0.39f, -1.42f, 0.0f)
            path.i()
            w1.e_2.a(builder, path.b, 0, fill)
            icon = builder.b()
            r0.j.a = icon
        }
        val iconTint = colors.iconSecondary
        t0.k_2.b(icon, null, androidx.compose.foundation.layout.d_2.h(base, Dimens.iconSmall), iconTint, impl, 432)
        impl.r(true)
        mod = base
    }
    val scope = impl.w()
    if (scope != null) {
        scope.d = DropdownFieldRecompose(value, placeholder, onClick, mod, isEnabled, isHighlighted, changed, defaults)
    }
}

/**
 * Row with a minus button, the text "formatted value, space, unit", and a plus button. Defaults:
 * 0x10 sets step to 1, 0x40 and 0x80 supply built-in button labels, and 0x100 uses
 * ComponentLambdas.defaultFormatter. There is no bypass check, so the row is rebuilt on every
 * call.
 */
fun Stepper(
    value: Int, onValueChange: vg.c_2, range: bh.h_2, step: Int, unit: String, decreaseLabel: String?,
    increaseLabel: String?, formatter: vg.c_2?, composer: x0.m_2, changed: Int, defaults: Int,
) {
    val impl = composer as x0.p
    impl.b0(-158351391)
    var stepSize = step
    if ((defaults and 0x10) != 0) {
        stepSize = 1
    }
    val minusLabel: String?
    if ((defaults and 0x40) != 0) {
        minusLabel = "\u51cf\u5c11"
    } else {
        minusLabel = decreaseLabel
    }
    val plusLabel = if ((defaults and 0x80) != 0) "\u589e\u52a0" else increaseLabel
    val format: vg.c_2?
    if ((defaults and 0x100) != 0) {
        format = ComponentLambdas.defaultFormatter
    } else {
        format = formatter
    }
    val colors = impl.l(StatusBarTheme.colors) as ColorScheme
    val typography = impl.l(StatusBarTheme.typography) as TmTypography
    val rowPolicy = a0.t1_2.b(a0.j.g(AppSpacing.tiny), j1.b_2.l, impl, 48)
    val keyHash = impl.P
    val localMap = impl.n()
    val base = j1.m_2.b
    val materialized = j1.a_2.c(base, impl)
    val factory = i2.j.b
    impl.d0()
    if (impl.O) {
        impl.m(factory)
    } else {
        impl.m0()
    }
    x0.d_2.W(rowPolicy, i2.j.g, impl)
    x0.d_2.W(localMap, i2.j.f, impl)
    val setKeyHash = i2.j.j
    if (impl.O || impl.P() != keyHash) {
        ComposeUtils.updateKeyHash(keyHash, impl, keyHash, setKeyHash)
    }
    x0.d_2.W(materialized, i2.j.d, impl)
    val minusIcon = r0.g_2.x()
    val decrease = StepperStepLambda(onValueChange, value, stepSize, range, 0)
    val canDecrease: Boolean
    // Minus is enabled only while one more step stays at or above range.b. Plus is enabled only
    // while it stays at or below range.c. With range.b = 0, range.c = 10 and step 2, value 1
    // disables minus (-1) and value 9 disables plus (11).
    if (value - stepSize >= range.b) {
        canDecrease = true
    } else {
        canDecrease = false
    }
    CommonControls.IconActionButton(minusIcon, minusLabel, decrease, null, 0L, canDecrease, impl, (changed shr 15) and 0x70, 24)
    // format must be non-null here unless defaults bit 0x100 supplied the default formatter.
    val valueText = "${format!!.invoke(value)} $unit"
    val valueStyle = typography.titleSmall
    val valueColor = colors.textPrimary
    t0.j0_2.b(
        valueText, androidx.compose.foundation.layout.d_2.l(base, Sizes.controlMinSize, 0.0f, 2), valueColor, 0L, 0L,
        c3.g_2(3), 0L, 0, false, 0, 0, valueStyle, impl, 0, 0, 65016,
    )
    val plusIcon = ButtonShapes.addIcon()
    val increase = StepperStepLambda(onValueChange, value, stepSize, range, 1)
    CommonControls.IconActionButton(plusIcon, plusLabel, increase, null, 0L, value + stepSize <= range.c, impl, (changed shr 18) and 0x70, 24)
    impl.r(true)
    val scope = impl.w()
    if (scope != null) {
        scope.d = StepperRecompose(value, onValueChange, range, base, stepSize, unit, minusLabel, plusLabel, format, changed, defaults)
    }
}

/**
 * Burst overlay drawn at origin. While visible is false nothing is drawn and no effect starts.
 * Defaults bit 8 takes color from colors.surfaceAlt.
 */
fun BurstEffect(
    visible: Boolean, origin: TapOrigin, onFinished: vg.a_2, color: Long, composer: x0.m_2, changed: Int,
    defaults: Int,
) {
    val impl = composer as x0.p
    impl.b0(-731651760)
    val dirty = changed or (if (impl.h(visible)) 4 else 2) or (if (impl.g(origin)) 32 else 16) or
        (if (impl.i(onFinished)) 256 else 128)
    val colorBit: Int
    // An omitted color always reads as unchanged in its slot.
    if ((defaults and 8) == 0 && impl.f(color)) {
        colorBit = 2048
    } else {
        colorBit = 1024
    }
    var burstColor = color
    if (((dirty or colorBit) and 0x16db) == 1170 && impl.G()) {
        impl.T()
    } else {
        impl.V()
        if ((changed and 1) != 0 && !impl.E()) {
            impl.T()
        } else if ((defaults and 8) != 0) {
            burstColor = (impl.l(StatusBarTheme.colors) as ColorScheme).surfaceAlt
        }
        impl.s()
        // When hidden, it returns after storing a restart lambda, so a later visible = true comes
        // back through here and reaches the burst.
        if (!visible) {
            val scope = impl.w()
            if (scope != null) {
                scope.d = BurstRecompose(visible, origin, onFinished, burstColor, changed, defaults, 0)
                return
            }
            return
        }
        // reduceMotion is passed to both the effect and the canvas content.
        val reduceMotion = impl.l(StatusBarTheme.reduceMotion) as Boolean
        val brandColor = (impl.l(StatusBarTheme.colors) as ColorScheme).primary
        val view = impl.l(AndroidCompositionLocals_androidKt.f) as View
        impl.Z(-1833289913)
        var cached = impl.P()
        val empty = x0.l_2.a
        if (cached == empty) {
            // Both progress values start at 0f and are created only when their stored value is
            // absent.
            cached = u.e_2.a(0.0f)
            impl.j0(cached)
        }
        val burstProgress = cached as u.d_2
        var cachedRing = io.ktor.client.request.a_2.h(impl, false, -1833288281)
        if (cachedRing == empty) {
            cachedRing = u.e_2.a(0.0f)
            impl.j0(cachedRing)
        }
        val ringProgress = cachedRing as u.d_2
        impl.r(false)
        val latestOnFinished = x0.d_2.S(onFinished, impl)
        val animation = BurstAnimationEffect(view, reduceMotion, ringProgress, burstProgress, latestOnFinished, null)
        val unitKey = ig.d0_2.a
        x0.d_2.g(unitKey, animation, impl)
        r0.j.a(
            c2.z_2.a(androidx.compose.foundation.layout.d_2.c, unitKey, PointerBlockLambda(2, null, 2)),
            BurstCanvasContent(reduceMotion, burstColor, ringProgress, origin, brandColor, burstProgress), impl, 0,
        )
    }
    val scope = impl.w()
    if (scope != null) {
        scope.d = BurstRecompose(visible, origin, onFinished, burstColor, changed, defaults, 1)
    }
}

/**
 * Item that drags sideways to uncover an action panel of width Dimens.swipeActionWidth behind
 * content. Defaults: 8 is modifier, 0x10 sets enabled to true, 0x20 sets loading to false, 0x40
 * takes background from colors.surfaceAlt, and 0x80 means no long click.
 */
fun SwipeActionItem(
    actionLabel: String, onAction: vg.a_2, onClick: vg.a_2, modifier: j1.p?, enabled: Boolean, loading: Boolean,
    background: Long, onLongClick: vg.a_2?, content: f1.b_2, composer: x0.m_2, changed: Int, defaults: Int,
) {
    val impl = composer as x0.p
    impl.b0(-800488452)
    var dirty: Int
    if ((changed and 0xe) == 0) {
        dirty = (if (impl.g(actionLabel)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x70) == 0) {
        dirty = dirty or (if (impl.i(onAction)) 32 else 16)
    }
    if ((changed and 0x380) == 0) {
        dirty = dirty or (if (impl.i(onClick)) 256 else 128)
    }
    val modifierDefault = defaults and 8
    var mod: j1.p?
    if (modifierDefault != 0) {
        dirty = dirty or 0xc00
        mod = modifier
    } else if ((changed and 0x1c00) == 0) {
        mod = modifier
        dirty = dirty or (if (impl.g(modifier)) 2048 else 1024)
    } else {
        mod = modifier
    }
    val enabledDefault = defaults and 0x10
    if (enabledDefault != 0) {
        dirty = dirty or 0x6000
    } else if ((0xe000 and changed) == 0) {
        dirty = dirty or (if (impl.h(enabled)) 16384 else 8192)
    }
    val loadingDefault = defaults and 0x20
    if (loadingDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((0x70000 and changed) == 0) {
        dirty = dirty or (if (impl.h(loading)) 131072 else 65536)
    }
    // background marks its slot as changed only when it was passed explicitly.
    if ((0x380000 and changed) == 0) {
        val backgroundBit: Int
        if ((defaults and 0x40) == 0 && impl.f(background)) {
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
        dirty = dirty or (if (impl.i(onLongClick)) 8388608 else 4194304)
    }
    if ((changed and 0xe000000) == 0) {
        dirty = dirty or (if (impl.i(content)) 67108864 else 33554432)
    }
    // 38347922 is 2, 16, 128, and so on up to 33554432, summed over nine slots. Every slot must
    // read unchanged for the bypass.
    var isEnabled = enabled
    var isLoading = loading
    var backgroundColor = background
    val longClick: vg.a_2?
    if ((dirty and 0xb6db6db) == 38347922 && impl.G()) {
        impl.T()
        longClick = onLongClick
    } else {
        impl.V()
        val base = j1.m_2.b
        if ((changed and 1) != 0 && !impl.E()) {
            impl.T()
            longClick = onLongClick
            // Bits 0x380000 are cleared whenever background is defaulted, because the colour then
            // comes from the theme, not the caller.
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
                backgroundColor = (impl.l(StatusBarTheme.colors) as ColorScheme).surfaceAlt
                dirty = dirty and 0x380000.inv()
            }
            if (longClickDefault != 0) {
                longClick = null
            } else {
                longClick = onLongClick
            }
        }
        impl.s()
        val colors = impl.l(StatusBarTheme.colors) as ColorScheme
        val density = impl.l(j2.k1_2.f) as d3.b_2
        val actionWidth = Dimens.swipeActionWidth
        // The width is converted to pixels with the current density. The swipe state is rebuilt
        // when that pixel value or decay changes.
        val actionWidthPx = density.Z(actionWidth)
        val decay = t.c1_2.a(impl)
        impl.Z(1938958458)
        val stateChanged = impl.d(actionWidthPx) or impl.g(decay)
        var cached = impl.P()
        val empty = x0.l_2.a
        if (stateChanged || cached == empty) {
            // Anchors come from actionWidthPx, thresholds from SwipeThresholdLambda, and settling
            // uses 200 ms standard easing.
            val anchorsBuilder = SwipeAnchorsLambda(actionWidthPx, 1)
            val anchorsConfig = x.t0_2()
            anchorsBuilder.invoke(anchorsConfig)
            val anchorMap = anchorsConfig.a
            val anchors = x.a1_2(anchorMap)
            val threshold = SwipeThresholdLambda(actionWidthPx)
            val easing = MathUtils.standardEasing
            val settleSpec = u.q1_2(200, 0, easing)
            cached = x.l_2(anchors, threshold, settleSpec, decay)
            impl.j0(cached)
        }
        val swipeState = cached as x.l_2
        var cachedHeight = io.ktor.client.request.a_2.h(impl, false, 1938975503)
        if (cachedHeight == empty) {
            // The height starts at 0 and holds there until the onSize callback below writes the
            // content's size, so the panel has no height before that.
            cachedHeight = x0.d_2.M(0)
            impl.j0(cachedHeight)
        }
        val heightState = cachedHeight as x0.s0_2
        impl.r(false)
        val cachedScope = impl.P()
        val coroutineScope = ((if (cachedScope == empty) com.huawei.hms.locationSdk.x1_2.r(x0.d_2.A(impl), impl) else cachedScope) as x0.w_2).b
        val closeAndClick = SwipeActionLambda(swipeState, coroutineScope, onClick)
        val rootModifier = androidx.compose.foundation.layout.d_2.b(mod!!, 1.0f)
        val topStart = j1.b_2.b
        val rootPolicy = a0.q_2.e(topStart, false)
        val rootKeyHash = impl.P
        val rootLocals = impl.n()
        val rootMaterialized = j1.a_2.c(rootModifier, impl)
        val factory = i2.j.b
        impl.d0()
        if (impl.O) {
            impl.m(factory)
        } else {
            impl.m0()
        }
        val setPolicy = i2.j.g
        x0.d_2.W(rootPolicy, setPolicy, impl)
        val setLocals = i2.j.f
        x0.d_2.W(rootLocals, setLocals, impl)
        val setKeyHash = i2.j.j
        if (impl.O || impl.P() != rootKeyHash) {
            ComposeUtils.updateKeyHash(rootKeyHash, impl, rootKeyHash, setKeyHash)
        }
        val setModifier = i2.j.d
        x0.d_2.W(rootMaterialized, setModifier, impl)
        // The action panel sits behind the content and takes the content's measured height.
        val actionModifier = androidx.compose.foundation.layout.d_2.c(
            androidx.compose.foundation.layout.d_2.k(androidx.compose.foundation.layout.b_2.a.align(base, j1.b_2.g), actionWidth),
            density.O((heightState as x0.y0_2).f()),
        )
        val accent = colors.accent
        val rectangle = q1.r_2.a
        val actionBackground = androidx.compose.foundation.a_2.b(actionModifier, accent, rectangle)
        val runAction = SwipeActionLambda(coroutineScope, onAction, swipeState)
        // The panel click and the drag both use enabled && !loading.
        val actionEnabled = isEnabled && !isLoading
        val feedback = ConstantSupplier.None
        val actionClickable = ButtonShapes.tmClickable(actionBackground, runAction, actionEnabled, feedback, null, actionLabel, null, 88)
        val actionPolicy = a0.q_2.e(j1.b_2.f, false)
        val actionKeyHash = impl.P
        val actionLocals = impl.n()
        val actionMaterialized = j1.a_2.c(actionClickable, impl)
        impl.d0()
        if (impl.O) {
            impl.m(factory)
        } else {
            impl.m0()
        }
        x0.d_2.W(actionPolicy, setPolicy, impl)
        x0.d_2.W(actionLocals, setLocals, impl)
        if (impl.O || impl.P() != actionKeyHash) {
            ComposeUtils.updateKeyHash(actionKeyHash, impl, actionKeyHash, setKeyHash)
        }
        x0.d_2.W(actionMaterialized, setModifier, impl)
        // While loading, the indicator takes the label's place inside the same fixed-size panel.
        if (isLoading) {
            impl.Z(-898162221)
            CommonControls.LoadingIndicator(null, colors.onAccent, 0.0f, impl, 0, 5)
            impl.r(false)
        } else {
            impl.Z(-898088131)
            val actionStyle = (impl.l(StatusBarTheme.typography) as TmTypography).button
            // dirty and 0xe passes actionLabel's own slot to the Text call.
            t0.j0_2.b(actionLabel, null, colors.onAccent, 0L, 0L, null, 0L, 0, false, 0, 0, actionStyle, impl, dirty and 0xe, 0, 65530)
            impl.r(false)
        }
        impl.r(true)
        impl.Z(886524865)
        val swipeChanged = impl.g(swipeState)
        var cachedOffset = impl.P()
        // The offset lambda reads swipeState and is rebuilt only when a different state object
        // arrives.
        if (swipeChanged || cachedOffset == empty) {
            cachedOffset = r.e0_2(2, swipeState)
            impl.j0(cachedOffset)
        }
        val offset = cachedOffset as vg.c_2
        impl.r(false)
        val draggable = androidx.compose.foundation.gestures.a_2.d(
            androidx.compose.foundation.layout.a_2.g(base, offset), swipeState, isEnabled && !isLoading,
        )
        impl.Z(886530632)
        var cachedSize = impl.P()
        if (cachedSize == empty) {
            cachedSize = SizeCaptureLambda(heightState, 8)
            impl.j0(cachedSize)
        }
        val onSize = cachedSize as vg.c_2
        impl.r(false)
        // backgroundColor is painted under the content, on top of the panel in draw order. A
        // colour that does not cover the panel lets it show at rest.
        val foreground = androidx.compose.foundation.a_2.b(androidx.compose.ui.layout.a_2.d(draggable, onSize), backgroundColor, rectangle)
        impl.Z(886534909)
        val clickModifier: j1.p
        // A long press is wired only when a handler exists and the item is enabled and not
        // loading. Otherwise a plain tap goes through closeAndClick.
        if (longClick != null && isEnabled && !isLoading) {
            impl.Z(886540884)
            var cachedSource = impl.P()
            if (cachedSource == empty) {
                cachedSource = z.k_2()
                impl.j0(cachedSource)
            }
            val interactionSource = cachedSource as z.k_2
            impl.r(false)
            clickModifier = androidx.compose.foundation.a_2.d(base, interactionSource, false, null, actionLabel, longClick, closeAndClick, 156)
        } else {
            clickModifier = ButtonShapes.tmClickable(base, closeAndClick, false, feedback, null, null, null, 122)
        }
        impl.r(false)
        val contentModifier = foreground.then(clickModifier)
        val contentPolicy = a0.q_2.e(topStart, false)
        val contentKeyHash = impl.P
        val contentLocals = impl.n()
        val contentMaterialized = j1.a_2.c(contentModifier, impl)
        impl.d0()
        if (impl.O) {
            impl.m(factory)
        } else {
            impl.m0()
        }
        x0.d_2.W(contentPolicy, setPolicy, impl)
        x0.d_2.W(contentLocals, setLocals, impl)
        if (impl.O || impl.P() != contentKeyHash) {
            ComposeUtils.updateKeyHash(contentKeyHash, impl, contentKeyHash, setKeyHash)
        }
        x0.d_2.W(contentMaterialized, setModifier, impl)
        // (dirty shr 24) and 0xe moves content's slot (bits 25-27) to slot 0.
        content.invoke(impl, (dirty shr 24) and 0xe)
        impl.r(true)
        impl.r(true)
    }
    val scope = impl.w()
    if (scope != null) {
        scope.d = SwipeItemRecompose(
            actionLabel, onAction, onClick, mod, isEnabled, isLoading, backgroundColor, longClick, content, changed,
            defaults,
        )
    }
}

/**
 * Bottom bar with the first half of tabs, a centre plus button, then the rest. There is no bypass
 * check, so the bar is rebuilt on every call.
 */
fun TmTabBar(
    tabs: ArrayList<TmTabItem>, selectedId: String?, onSelect: a0.f2, onPlus: vg.a_2, modifier: j1.p,
    plusOpen: Boolean, composer: x0.m_2, changed: Int,
) {
    val shadowStyle = ShadowStyle.soft
    val rectangle = q1.r_2.a
    val impl = composer as x0.p
    impl.b0(-1470618586)
    val colors = impl.l(StatusBarTheme.colors) as ColorScheme
    val reduceMotion = impl.l(StatusBarTheme.reduceMotion) as Boolean
    val view = impl.l(AndroidCompositionLocals_androidKt.f) as View
    // Tabs are split around the centre plus button.
    val half = tabs.size / 2
    // The plus icon turns 45 degrees while plusOpen is true, but stays at 0 when reduceMotion is
    // on.
    val rotation = u.g_2.a(
        if (plusOpen && !reduceMotion) 45.0f else 0.0f, u.e_2.r(0.8f, 438.6f, null, 4), "tmTabPlusRotation",
        impl, 3072, 20,
    )
    val barModifier = androidx.compose.foundation.a_2.b(
        ua.a_2.R(androidx.compose.foundation.layout.d_2.b(modifier, 1.0f), Elevations.tabBar, rectangle, colors.surface, shadowStyle),
        colors.surface, rectangle,
    )
    val columnPolicy = a0.y_2.a(a0.j.c, j1.b_2.n, impl, 0)
    val columnKeyHash = impl.P
    val columnLocals = impl.n()
    val columnMaterialized = j1.a_2.c(barModifier, impl)
    val factory = i2.j.b
    impl.d0()
    if (impl.O) {
        impl.m(factory)
    } else {
        impl.m0()
    }
    val setPolicy = i2.j.g
    x0.d_2.W(columnPolicy, setPolicy, impl)
    val setLocals = i2.j.f
    x0.d_2.W(columnLocals, setLocals, impl)
    val setKeyHash = i2.j.j
    if (impl.O || impl.P() != columnKeyHash) {
        ComposeUtils.updateKeyHash(columnKeyHash, impl, columnKeyHash, setKeyHash)
    }
    val setModifier = i2.j.d
    x0.d_2.W(columnMaterialized, setModifier, impl)
    val base = j1.m_2.b
    val fullWidth = androidx.compose.foundation.layout.d_2.b(base, 1.0f)
    val rowModifier = androidx.compose.foundation.layout.d_2.c(a0.k2.a(fullWidth, a0.w0_2.e(impl).e), Sizes.tabBarHeight)
    val rowPolicy = a0.t1_2.b(a0.j.a, j1.b_2.l, impl, 48)
    val rowKeyHash = impl.P
    val rowLocals = impl.n()
    val rowMaterialized = j1.a_2.c(rowModifier, impl)
    impl.d0()
    if (impl.O) {
        impl.m(factory)
    } else {
        impl.m0()
    }
    x0.d_2.W(rowPolicy, setPolicy, impl)
    x0.d_2.W(rowLocals, setLocals, impl)
    if (impl.O || impl.P() != rowKeyHash) {
        ComposeUtils.updateKeyHash(rowKeyHash, impl, rowKeyHash, setKeyHash)
    }
    x0.d_2.W(rowMaterialized, setModifier, impl)
    impl.Z(1910073405)
    // For 5 tabs, half is 2. Both jg.n_2.H0 and jg.n_2.i0 get that same 2.
    for (item in jg.n_2.H0(tabs, half) as List<TmTabItem>) {
        // A tab is selected when its id equals selectedId. A null selectedId matches only a tab
        // whose id is also null.
        TabItem(item, item.id == selectedId, onSelect, impl, 6)
    }
    impl.r(false)
    val plusCell = a0.w1_2.a(1.0f).then(androidx.compose.foundation.layout.d_2.b)
    val center = j1.b_2.f
    val cellPolicy = a0.q_2.e(center, false)
    val cellKeyHash = impl.P
    val cellLocals = impl.n()
    val cellMaterialized = j1.a_2.c(plusCell, impl)
    impl.d0()
    if (impl.O) {
        impl.m(factory)
    } else {
        impl.m0()
    }
    x0.d_2.W(cellPolicy, setPolicy, impl)
    x0.d_2.W(cellLocals, setLocals, impl)
    if (impl.O || impl.P() != cellKeyHash) {
        ComposeUtils.updateKeyHash(cellKeyHash, impl, cellKeyHash, setKeyHash)
    }
    x0.d_2.W(cellMaterialized, setModifier, impl)
    // The plus button is its own click target, Sizes.plusWidth by Sizes.plusHeight, with
    // ConstantSupplier.Plus and its own label string.
    val plusModifier = androidx.compose.foundation.layout.d_2.i(
        ButtonShapes.tmClickable(base, SwitchLambda(view, onPlus, 10), false, ConstantSupplier.Plus, null, "\u53d1\u5e03", null, 26),
        Sizes.plusWidth, Sizes.plusHeight,
    )
    val fabElevation = Elevations.fab
    val pill = TmShapes.pill
    val plusBackground = androidx.compose.foundation.a_2.b(
        dh.m_2.H(ua.a_2.R(plusModifier, fabElevation, pill, colors.primary, shadowStyle), pill), colors.primary, rectangle,
    )
    impl.Z(-542301586)
    val labelChanged = impl.g("\u53d1\u5e03")
    var cached = impl.P()
    val empty = x0.l_2.a
    if (labelChanged || cached == empty) {
        cached = ComponentLambdas(1, 14)
        impl.j0(cached)
    }
    val semantics = cached as vg.c_2
    impl.r(false)
    val plusSemantics = p2.l_2.b(plusBackground, false, semantics)
    val plusPolicy = a0.q_2.e(center, false)
    val plusKeyHash = impl.P
    val plusLocals = impl.n()
    val plusMaterialized = j1.a_2.c(plusSemantics, impl)
    impl.d0()
    if (impl.O) {
        impl.m(factory)
    } else {
        impl.m0()
    }
    x0.d_2.W(plusPolicy, setPolicy, impl)
    x0.d_2.W(plusLocals, setLocals, impl)
    if (impl.O || impl.P() != plusKeyHash) {
        ComposeUtils.updateKeyHash(plusKeyHash, impl, plusKeyHash, setKeyHash)
    }
    x0.d_2.W(plusMaterialized, setModifier, impl)
    val addIcon = ButtonShapes.addIcon()
    val iconTint = colors.onPrimary
    val iconModifier = androidx.compose.foundation.layout.d_2.h(base, Dimens.iconLarge)
    impl.Z(-775780874)
    val rotationChanged = impl.g(rotation)
    var cachedLayer = impl.P()
    // The layer lambda is rebuilt only when the rotation state object changes.
    if (rotationChanged || cachedLayer == empty) {
        cachedLayer = RotationLayerLambda(rotation, 6)
        impl.j0(cachedLayer)
    }
    val layer = cachedLayer as vg.c_2
    impl.r(false)
    t0.k_2.b(addIcon, null, androidx.compose.ui.graphics.a_2.a(iconModifier, layer), iconTint, impl, 48)
    impl.r(true)
    impl.r(true)
    impl.Z(1910126205)
    for (item in jg.n_2.i0(tabs, half) as List<TmTabItem>) {
        TabItem(item, item.id == selectedId, onSelect, impl, 6)
    }
    impl.r(false)
    impl.r(true)
    impl.r(true)
    val scope = impl.w()
    if (scope != null) {
        scope.d = TabBarRecompose(tabs, selectedId, onSelect, onPlus, modifier, plusOpen, changed)
    }
}

/**
 * Small chip tinted by tone, with an optional leading icon. Defaults bit 2 is modifier and bit 8
 * means no icon.
 */
fun StatusTag(text: String, modifier: j1.p?, tone: TagTone, icon: w1.f_2?, composer: x0.m_2, changed: Int, defaults: Int) {
    val impl = composer as x0.p
    impl.b0(-551801086)
    var dirty: Int
    if ((changed and 0xe) == 0) {
        dirty = (if (impl.g(text)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    val modifierDefault = defaults and 2
    var mod: j1.p?
    if (modifierDefault != 0) {
        dirty = dirty or 0x30
        mod = modifier
    } else if ((changed and 0x70) == 0) {
        mod = modifier
        dirty = dirty or (if (impl.g(modifier)) 32 else 16)
    } else {
        mod = modifier
    }
    if ((changed and 0x380) == 0) {
        dirty = dirty or (if (impl.g(tone)) 256 else 128)
    }
    val iconDefault = defaults and 8
    var tagIcon: w1.f_2?
    if (iconDefault != 0) {
        dirty = dirty or 0xc00
        tagIcon = icon
    } else if ((changed and 0x1c00) == 0) {
        tagIcon = icon
        dirty = dirty or (if (impl.g(icon)) 2048 else 1024)
    } else {
        tagIcon = icon
    }
    // 1170 is 2 + 16 + 128 + 1024: all four slots unchanged.
    if ((dirty and 0x16db) == 1170 && impl.G()) {
        impl.T()
    } else {
        val base = j1.m_2.b
        if (modifierDefault != 0) {
            mod = base
        }
        if (iconDefault != 0) {
            tagIcon = null
        }
        val colors = impl.l(StatusBarTheme.colors) as ColorScheme
        // Each tone maps to a (background, content) colour pair.
        val tonePair: ig.j = when (tone.ordinal) {
            // Ordinals outside 0..5 throw, so every TagTone entry needs a case here.
            0 -> ig.j(q1.w_2(colors.infoContainer), q1.w_2(colors.info))
            1 -> ig.j(q1.w_2(colors.errorContainer), q1.w_2(colors.error))
            2 -> ig.j(q1.w_2(colors.surfaceVariant), q1.w_2(colors.iconSecondary))
            3 -> ig.j(q1.w_2(colors.positiveContainer), q1.w_2(colors.positive))
            4 -> ig.j(q1.w_2(colors.warningContainer), q1.w_2(colors.warning))
            5 -> ig.j(q1.w_2(colors.accentContainer), q1.w_2(colors.accent))
            else -> throw androidx.fragment.app.d0_2(8)
        }
        val backgroundColor = (tonePair.b as q1.w_2).a
        val contentColor = (tonePair.c as q1.w_2).a
        val tagModifier = androidx.compose.foundation.layout.a_2.k(
            androidx.compose.foundation.a_2.b(dh.m_2.H(mod!!, TmShapes.small), backgroundColor, q1.r_2.a),
            Dimens.tagPaddingH, Dimens.tagPaddingV,
        )
        val rowPolicy = a0.t1_2.b(a0.j.g(Dimens.gapXs), j1.b_2.l, impl, 54)
        val keyHash = impl.P
        val localMap = impl.n()
        val materialized = j1.a_2.c(tagModifier, impl)
        val factory = i2.j.b
        impl.d0()
        if (impl.O) {
            impl.m(factory)
        } else {
            impl.m0()
        }
        x0.d_2.W(rowPolicy, i2.j.g, impl)
        x0.d_2.W(localMap, i2.j.f, impl)
        val setKeyHash = i2.j.j
        if (impl.O || impl.P() != keyHash) {
            ComposeUtils.updateKeyHash(keyHash, impl, keyHash, setKeyHash)
        }
        x0.d_2.W(materialized, i2.j.d, impl)
        impl.Z(1383074144)
        // (dirty shr 9) and 0xe moves icon's slot (bits 10-12) to slot 0, and 0x1b0 marks the
        // other icon arguments as settled.
        if (tagIcon != null) {
            t0.k_2.b(
                tagIcon, null, androidx.compose.foundation.layout.d_2.h(base, Dimens.tagIcon), contentColor, impl,
                ((dirty shr 9) and 0xe) or 0x1b0,
            )
        }
        impl.r(false)
        // dirty and 0xe passes text's own slot to the Text call.
        t0.j0_2.b(
            text, null, contentColor, 0L, 0L, null, 0L, 0, false, 1, 0,
            r2.h0_2.a((impl.l(StatusBarTheme.typography) as TmTypography).caption, 0L, 0L, w2.k_2.f, null, 0L, null, 0L, null, null, 16777211),
            impl, dirty and 0xe, 3072, 57338,
        )
        impl.r(true)
    }
    val scope = impl.w()
    if (scope != null) {
        scope.d = TagRestartLambda(text, mod, tone, tagIcon, changed, defaults, 3)
    }
}

/**
 * Text field with optional label, length counter, leading icon, placeholder, hint and trailing
 * slot. changed covers the first ten parameters and changed1 covers keyboardActions onward.
 * Defaults: 4 modifier, 8 no label, 0x10 no limit, 0x20 singleLine true, 0x40 maxLines 1, 0x80
 * enabled true, 0x100 highlighted false, 0x200 and 0x400 use the stock keyboard objects, and 0x800
 * to 0x4000 null out icon, placeholder, hint and trailing.
 */
fun TmTextField(
    value: String, onValueChange: vg.c_2, modifier: j1.p?, label: String?, maxLength: Int?, singleLine: Boolean,
    maxLines: Int, enabled: Boolean, highlighted: Boolean, keyboardOptions: i0.j0_2?, keyboardActions: i0.i0_2?,
    leadingIcon: w1.f_2?, placeholder: String?, hint: String?, trailing: vg.e_2?, composer: x0.m_2, changed: Int,
    changed1: Int, defaults: Int,
) {
    val impl = composer as x0.p
    impl.b0(-2038562114)
    var dirty: Int
    if ((changed and 0xe) == 0) {
        dirty = (if (impl.g(value)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x70) == 0) {
        dirty = dirty or (if (impl.i(onValueChange)) 32 else 16)
    }
    val modifierDefault = defaults and 4
    var mod: j1.p?
    if (modifierDefault != 0) {
        dirty = dirty or 0x180
        mod = modifier
    } else if ((changed and 0x380) == 0) {
        mod = modifier
        dirty = dirty or (if (impl.g(modifier)) 256 else 128)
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
        dirty = dirty or (if (impl.g(label)) 2048 else 1024)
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
        if ((changed and 0xe000) == 0) {
            dirty = dirty or (if (impl.g(maxLength)) 16384 else 8192)
        }
    }
    val singleLineDefault = defaults and 0x20
    if (singleLineDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((changed and 0x70000) == 0) {
        dirty = dirty or (if (impl.h(singleLine)) 131072 else 65536)
    }
    val maxLinesDefault = defaults and 0x40
    if (maxLinesDefault != 0) {
        dirty = dirty or 0x180000
    } else if ((changed and 0x380000) == 0) {
        dirty = dirty or (if (impl.e(maxLines)) 1048576 else 524288)
    }
    val enabledDefault = defaults and 0x80
    if (enabledDefault != 0) {
        dirty = dirty or 0xc00000
    } else if ((changed and 0x1c00000) == 0) {
        dirty = dirty or (if (impl.h(enabled)) 8388608 else 4194304)
    }
    val highlightDefault = defaults and 0x100
    if (highlightDefault != 0) {
        dirty = dirty or 0x6000000
    } else if ((changed and 0xe000000) == 0) {
        dirty = dirty or (if (impl.h(highlighted)) 67108864 else 33554432)
    }
    val keyboardOptionsDefault = defaults and 0x200
    if (keyboardOptionsDefault != 0) {
        dirty = dirty or 0x30000000
    } else if ((changed and 0x70000000) == 0) {
        dirty = dirty or (if (impl.g(keyboardOptions)) 536870912 else 268435456)
    }
    val keyboardActionsDefault = defaults and 0x400
    var dirty1: Int
    if (keyboardActionsDefault != 0) {
        dirty1 = changed1 or 6
    } else {
        dirty1 = changed1 or (if (impl.g(keyboardActions)) 4 else 2)
    }
    val leadingIconDefault = defaults and 0x800
    if (leadingIconDefault != 0) {
        dirty1 = dirty1 or 0x30
    } else {
        dirty1 = dirty1 or (if (impl.g(leadingIcon)) 32 else 16)
    }
    val placeholderDefault = defaults and 0x1000
    if (placeholderDefault != 0) {
        dirty1 = dirty1 or 0x180
    } else {
        dirty1 = if ((changed1 and 0x380) == 0) dirty1 or (if (impl.g(placeholder)) 256 else 128) else dirty1
    }
    val hintDefault = defaults and 0x2000
    if (hintDefault != 0) {
        dirty1 = dirty1 or 0xc00
    } else if ((changed1 and 0x1c00) == 0) {
        dirty1 = dirty1 or (if (impl.g(hint)) 2048 else 1024)
    }
    val trailingDefault = defaults and 0x4000
    if (trailingDefault != 0) {
        dirty1 = dirty1 or 0x6000
    } else if ((changed1 and 0xe000) == 0) {
        dirty1 = dirty1 or (if (impl.i(trailing)) 16384 else 8192)
    }
    // The bypass needs all ten slots of dirty unchanged (306783378) and all five of dirty1
    // unchanged (9362).
    var isSingleLine = singleLine
    var lines = maxLines
    var isEnabled = enabled
    var isHighlighted = highlighted
    val hintText: String?
    val options: i0.j0_2?
    val actions: i0.i0_2?
    val icon: w1.f_2?
    val placeholderText: String?
    val trailingContent: vg.e_2?
    if ((dirty and 0x5b6db6db) == 306783378 && (dirty1 and 0xb6db) == 9362 && impl.G()) {
        impl.T()
        hintText = hint
        options = keyboardOptions
        actions = keyboardActions
        icon = leadingIcon
        placeholderText = placeholder
        trailingContent = trailing
    } else {
        val base = j1.m_2.b
        if (modifierDefault != 0) {
            mod = base
        }
        if (labelDefault != 0) {
            labelText = null
        }
        if (maxLengthDefault != 0) {
            limit = null
        }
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
        options = if (keyboardOptionsDefault != 0) i0.j0_2.d else keyboardOptions
        actions = if (keyboardActionsDefault != 0) i0.i0_2.c else keyboardActions
        val resolvedIcon = if (leadingIconDefault != 0) null else leadingIcon
        val resolvedPlaceholder = if (placeholderDefault != 0) null else placeholder
        if (hintDefault != 0) {
            hintText = null
        } else {
            hintText = hint
        }
        val resolvedTrailing = if (trailingDefault != 0) null else trailing
        val colors = impl.l(StatusBarTheme.colors) as ColorScheme
        val typography = impl.l(StatusBarTheme.typography) as TmTypography
        // This counts code points, not chars: "a😀" has length 3 but counts as 2.
        val length = value.codePointCount(0, value.length)
        impl.Z(2038160496)
        var cached = impl.P()
        val empty = x0.l_2.a
        if (cached == empty) {
            cached = z.k_2()
            impl.j0(cached)
        }
        val interactionSource = cached as z.k_2
        impl.r(false)
        var cachedFocus = impl.P()
        if (cachedFocus == empty) {
            // The focus flag starts false. It is fed by z.g_2, which is created once with
            // interactionSource and this flag.
            cachedFocus = x0.d_2.N(false, x0.o0.g)
            impl.j0(cachedFocus)
        }
        val focused = cachedFocus as x0.u0_2
        var cachedCollector = impl.P()
        if (cachedCollector == empty) {
            cachedCollector = z.g_2(interactionSource, focused, null, 0)
            impl.j0(cachedCollector)
        }
        x0.d_2.g(interactionSource, cachedCollector as vg.e_2, impl)
        // Highlight wins over focus: accent when highlighted, colors.info when focused, q1.w_2.f
        // otherwise.
        val borderColor = if (isHighlighted) colors.accent else if (focused.getValue() as Boolean) colors.info else q1.w_2.f
        val columnModifier = ga.e_2.o(mod!!, if (isEnabled) 1.0f else 0.4f)
        val columnPolicy = a0.y_2.a(a0.j.g(AppSpacing.tiny), j1.b_2.n, impl, 6)
        val keyHash = impl.P
        val localMap = impl.n()
        val materialized = j1.a_2.c(columnModifier, impl)
        val factory = i2.j.b
        impl.d0()
        if (impl.O) {
            impl.m(factory)
        } else {
            impl.m0()
        }
        x0.d_2.W(columnPolicy, i2.j.g, impl)
        x0.d_2.W(localMap, i2.j.f, impl)
        val setKeyHash = i2.j.j
        if (impl.O || impl.P() != keyHash) {
            ComposeUtils.updateKeyHash(keyHash, impl, keyHash, setKeyHash)
        }
        x0.d_2.W(materialized, i2.j.d, impl)
        // singleLine forces one visible line whatever maxLines says.
        val visibleLines = if (isSingleLine) 1 else lines
        val textStyle = r2.h0_2.a(typography.body, colors.textPrimary, 0L, null, null, 0L, null, 0L, null, null, 16777214)
        val cursorBrush = q1.v0_2(colors.info)
        val fieldModifier = androidx.compose.foundation.layout.d_2.b(base, 1.0f)
        impl.Z(-2051324922)
        // The change handler captures onValueChange and limit. It is rebuilt when either slot
        // reads changed (32 or 16384).
        val callbackChanged = (if ((dirty and 0x70) == 32) 1 else 0) or (if ((dirty and 0xe000) == 16384) 1 else 0)
        var cachedChange = impl.P()
        if (callbackChanged != 0 || cachedChange == empty) {
            cachedChange = LengthLimitLambda(8, onValueChange, limit)
            impl.j0(cachedChange)
        }
        val onChange = cachedChange as vg.c_2
        impl.r(false)
        val decoration = f1.c_2.b(
            -1318191298,
            TextFieldDecorationLambda(
                isSingleLine, colors, borderColor, resolvedIcon, resolvedPlaceholder, typography, hintText,
                resolvedTrailing, value, labelText,
            ),
            impl,
        )
        // options and actions must be non-null here. They are only null if the caller passed null
        // without setting the default bit.
        i0.h_2.a(
            value, onChange, fieldModifier, isEnabled, textStyle, options!!, actions!!, isSingleLine, 0, visibleLines,
            null, null, interactionSource, cursorBrush, decoration, impl,
            (dirty and 0xe) or 0x180 or ((dirty shr 12) and 0x1c00) or ((dirty shr 9) and 0x380000) or
                ((dirty1 shl 21) and 0x1c00000) or ((dirty shl 9) and 0xe000000),
            199680, 6672,
        )
        impl.Z(-2051244418)
        if (limit != null) {
            // The counter appears only when there is a limit. At 18 of 20 it shows "18/20" in
            // textSecondary; at 20 or more it switches to colors.error.
            val counter = "$length/$limit"
            val counterStyle = TextStyles.tabularFigures(typography.caption)
            val counterColor = if (length >= limit) colors.error else colors.textSecondary
            val end = j1.b_2.p
            t0.j0_2.b(counter, HorizontalAlignElement(end), counterColor, 0L, 0L, null, 0L, 0, false, 0, 0, counterStyle, impl, 0, 0, 65528)
        }
        impl.r(false)
        impl.r(true)
        icon = resolvedIcon
        placeholderText = resolvedPlaceholder
        trailingContent = resolvedTrailing
    }
    val scope = impl.w()
    if (scope != null) {
        scope.d = TextFieldRecompose(
            value, onValueChange, mod, labelText, limit, isSingleLine, lines, isEnabled, isHighlighted, options, actions,
            icon, placeholderText, hintText, trailingContent, changed, changed1, defaults,
        )
    }
}

/**
 * Two wheels, one for hours and one for minutes in 5-minute steps, both reporting through
 * onChange. modifier's slot is forced to settled with 0xc00.
 */
fun TimePicker(hour: Int, minute: Int, onChange: vg.e_2, modifier: j1.p?, composer: x0.m_2, changed: Int) {
    val impl = composer as x0.p
    impl.b0(-693361438)
    val dirty = changed or (if (impl.e(hour)) 4 else 2) or (if (impl.e(minute)) 32 else 16) or
        (if (impl.i(onChange)) 256 else 128) or 0xc00
    var mod: j1.p?
    if ((0xb6db and dirty) == 9362 && impl.G()) {
        impl.T()
        mod = modifier
    } else {
        impl.Z(1460821973)
        var cachedHours = impl.P()
        val empty = x0.l_2.a
        if (cachedHours == empty) {
            // 24 hour labels, 0 to 23, built only when no stored list exists.
            val hours = RangeUtils.until(0, 24)
            val hourLabels = ArrayList<String>(jg.p.T(hours, 10))
            val iterator = hours.iterator()
            while (iterator.d) {
                hourLabels.add(eh.l_2.C0(2, iterator.nextInt().toString()))
            }
            impl.j0(hourLabels)
            cachedHours = hourLabels
        }
        val hourItems = cachedHours as List<*>
        var cachedMinutes = io.ktor.client.request.a_2.h(impl, false, 1460825024)
        if (cachedMinutes == empty) {
            // Every fifth minute from 0 to 55, 12 labels, built the same way.
            val minutes = RangeUtils.step(RangeUtils.until(0, 60), 5)
            val minuteLabels = ArrayList<String>(jg.p.T(minutes, 10))
            val iterator = minutes.iterator()
            while (iterator.d) {
                minuteLabels.add(eh.l_2.C0(2, iterator.nextInt().toString()))
            }
            impl.j0(minuteLabels)
            cachedMinutes = minuteLabels
        }
        val minuteItems = cachedMinutes as List<*>
        impl.r(false)
        val hourState = x0.d_2.S(hour, impl)
        val minuteState = x0.d_2.S(minute, impl)
        val base = j1.m_2.b
        val rowModifier = androidx.compose.foundation.layout.d_2.b(base, 1.0f)
        val rowPolicy = a0.t1_2.b(a0.j.d, j1.b_2.l, impl, 54)
        val keyHash = impl.P
        val localMap = impl.n()
        val materialized = j1.a_2.c(rowModifier, impl)
        val factory = i2.j.b
        impl.d0()
        if (impl.O) {
            impl.m(factory)
        } else {
            impl.m0()
        }
        x0.d_2.W(rowPolicy, i2.j.g, impl)
        x0.d_2.W(localMap, i2.j.f, impl)
        val setKeyHash = i2.j.j
        if (impl.O || impl.P() != keyHash) {
            ComposeUtils.updateKeyHash(keyHash, impl, keyHash, setKeyHash)
        }
        x0.d_2.W(materialized, i2.j.d, impl)
        // Out-of-range hours clamp to 0..23.
        val hourIndex = RangeUtils.coerceIn(hour, 0, 23)
        val hourModifier = a0.w1_2.a(1.0f)
        impl.Z(174203112)
        val onChangeBits = dirty and 0x380
        // The hour handler captures minuteState, so an hour change reports the current minute. It
        // is rebuilt when onChange's slot reads 256 or minuteState differs.
        val hourChanged = (onChangeBits == 256) or impl.g(minuteState)
        var cachedOnHour = impl.P()
        if (hourChanged || cachedOnHour == empty) {
            cachedOnHour = TimeSelectLambda(onChange, minuteState, 0)
            impl.j0(cachedOnHour)
        }
        val onHour = cachedOnHour as vg.c_2
        impl.r(false)
        WheelPicker(hourItems, hourIndex, onHour, hourModifier, "\u5c0f\u65f6", impl, 24584, 0)
        val colonStyle = (impl.l(StatusBarTheme.typography) as TmTypography).display
        t0.j0_2.b(":", null, (impl.l(StatusBarTheme.colors) as ColorScheme).textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, colonStyle, impl, 6, 0, 65530)
        // A minute maps to the label at or below it: 37 gives index 7 ("35"), and 59 gives 11
        // ("55"). The index is clamped to the last label.
        val minuteIndex = RangeUtils.coerceIn(minute / 5, 0, jg.o_2.M(minuteItems))
        val minuteModifier = a0.w1_2.a(1.0f)
        impl.Z(174216403)
        val onChangeChanged = onChangeBits == 256
        val minuteChanged = impl.g(hourState) or onChangeChanged
        var cachedOnMinute = impl.P()
        if (minuteChanged || cachedOnMinute == empty) {
            // The minute handler mirrors the hour one and captures hourState instead.
            cachedOnMinute = TimeSelectLambda(onChange, hourState, 1)
            impl.j0(cachedOnMinute)
        }
        val onMinute = cachedOnMinute as vg.c_2
        impl.r(false)
        WheelPicker(minuteItems, minuteIndex, onMinute, minuteModifier, "\u5206\u949f", impl, 24584, 0)
        impl.r(true)
        mod = base
    }
    val scope = impl.w()
    if (scope != null) {
        scope.d = g2.d1_2(hour, minute, onChange, mod, changed)
    }
}

/**
 * Vertical snapping wheel over items. Defaults bit 0x10 means no label.
 */
fun WheelPicker(
    items: List<*>, selectedIndex: Int, onSelected: vg.c_2, modifier: j1.p, label: String?, composer: x0.m_2,
    changed: Int, defaults: Int,
) {
    val impl = composer as x0.p
    impl.b0(-1019278949)
    val labelText: String?
    if ((defaults and 0x10) != 0) {
        labelText = null
    } else {
        labelText = label
    }
    // An empty list draws nothing, but the restart lambda is still stored.
    if (items.isEmpty()) {
        val scope = impl.w()
        if (scope != null) {
            scope.d = WheelPickerRecompose(items, selectedIndex, onSelected, modifier, labelText, changed, defaults, 0)
            return
        }
    } else {
        val colors = impl.l(StatusBarTheme.colors) as ColorScheme
        val typography = impl.l(StatusBarTheme.typography) as TmTypography
        val reduceMotion = impl.l(StatusBarTheme.reduceMotion) as Boolean
        // The start position is selectedIndex clamped to the item range: with 12 items, 30 starts
        // at 11 and -1 starts at 0.
        val listState = b0.f0_2.a(RangeUtils.coerceIn(selectedIndex, 0, jg.o_2.M(items)), impl, 2)
        val cachedScope = impl.P()
        val empty = x0.l_2.a
        val coroutineScope = ((if (cachedScope == empty) com.huawei.hms.locationSdk.x1_2.r(x0.d_2.A(impl), impl) else cachedScope) as x0.w_2).b
        val latestOnSelected = x0.d_2.S(onSelected, impl)
        // centerIndex is clamped to the same range before it feeds the semantics and the rows.
        val centerIndex = RangeUtils.coerceIn((listState.d.b as x0.y0_2).f(), 0, jg.o_2.M(items))
        x0.d_2.f(listState, items.size, WheelSnapEffect(listState, items, latestOnSelected, null, 24), impl)
        val itemHeight = Sizes.wheelItemHeight
        // Five rows are visible at a time.
        val pickerModifier = p2.l_2.b(
            androidx.compose.foundation.layout.d_2.c(modifier, 5 * itemHeight), false,
            WheelSemanticsLambda(labelText, items, centerIndex),
        )
        val boxPolicy = a0.q_2.e(j1.b_2.f, false)
        val keyHash = impl.P
        val localMap = impl.n()
        val materialized = j1.a_2.c(pickerModifier, impl)
        val factory = i2.j.b
        impl.d0()
        if (impl.O) {
            impl.m(factory)
        } else {
            impl.m0()
        }
        x0.d_2.W(boxPolicy, i2.j.g, impl)
        x0.d_2.W(localMap, i2.j.f, impl)
        val setKeyHash = i2.j.j
        if (impl.O || impl.P() != keyHash) {
            ComposeUtils.updateKeyHash(keyHash, impl, keyHash, setKeyHash)
        }
        x0.d_2.W(materialized, i2.j.d, impl)
        val base = j1.m_2.b
        // A band one Sizes.wheelItemHeight tall, in surfaceVariant, is composed before the list so
        // it sits under the centre row.
        a0.q_2.a(
            androidx.compose.foundation.a_2.b(
                dh.m_2.H(
                    androidx.compose.foundation.layout.d_2.c(androidx.compose.foundation.layout.d_2.b(base, 1.0f), itemHeight),
                    TmShapes.medium,
                ),
                colors.surfaceVariant, q1.r_2.a,
            ),
            impl, 0,
        )
        val snapPosition = y.l_2.b
        val stateChanged = impl.g(listState)
        var cachedLayout = impl.P()
        if (stateChanged || cachedLayout == empty) {
            cachedLayout = y.b_2(listState, snapPosition)
            impl.j0(cachedLayout)
        }
        val snapLayoutInfo = cachedLayout as y.b_2
        val density = impl.l(j2.k1_2.f) as d3.b_2
        val decay = t.c1_2.a(impl)
        val providerChanged = impl.g(snapLayoutInfo) or impl.g(decay)
        val flingChanged = impl.g(density) or providerChanged
        var cachedFling = impl.P()
        // Fling is rebuilt when density, the snap layout or decay changes.
        if (flingChanged || cachedFling == empty) {
            val snapSpec = u.e_2.r(0.0f, 400.0f, null, 5)
            cachedFling = y.g_2(snapLayoutInfo, decay, snapSpec)
            impl.j0(cachedFling)
        }
        val flingBehavior = cachedFling as y.g_2
        val centerHorizontally = j1.b_2.o
        xg.a_2.g(
            androidx.compose.foundation.layout.d_2.b(base, 1.0f), listState, null, null, centerHorizontally,
            flingBehavior, false, WheelItemsLambda(items, centerIndex, coroutineScope, reduceMotion, listState, typography, colors),
            impl, 196614, 156,
        )
        impl.r(true)
        val scope = impl.w()
        if (scope != null) {
            scope.d = WheelPickerRecompose(items, selectedIndex, onSelected, modifier, labelText, changed, defaults, 1)
        }
    }
}

/**
 * Remembers a derived Boolean over state and returns its current value.
 */
fun rememberLazyListFlag(state: b0.c0_2, composer: x0.m_2, changed: Int): Boolean {
    val impl = composer as x0.p
    impl.Z(800513051)
    impl.Z(-1426041641)
    // Slot values 2, 4 or 6 skip the impl.g comparison, and among them only 4 forces a rebuild.
    // Slot 0 or bit 3 set falls back to comparing state.
    val stateChanged = if ((((changed and 0xe) xor 6) > 4 && impl.g(state)) || (changed and 6) == 4) 1 else 0
    var cached = impl.P()
    if (stateChanged != 0 || cached == x0.l_2.a) {
        cached = x0.d_2.E(LazyListDerivedLambda(state, 2))
        impl.j0(cached)
    }
    val derived = cached as x0.c2_2
    impl.r(false)
    val result = derived.getValue() as Boolean
    impl.r(false)
    return result
}

/**
 * Same as rememberLazyListFlag, except state is always compared.
 */
fun rememberScrollFlag(state: v.e1_2, composer: x0.m_2): Boolean {
    val impl = composer as x0.p
    impl.Z(1382000288)
    impl.Z(-1426016727)
    val stateChanged = impl.g(state)
    var cached = impl.P()
    if (stateChanged || cached == x0.l_2.a) {
        cached = x0.d_2.E(ScrollDerivedLambda(state, 0))
        impl.j0(cached)
    }
    val derived = cached as x0.c2_2
    impl.r(false)
    val result = derived.getValue() as Boolean
    impl.r(false)
    return result
}

/**
 * One TapOrigin per call site, created only when no stored value exists and reused after that.
 */
fun rememberTapOrigin(composer: x0.m_2): TapOrigin {
    val impl = composer as x0.p
    impl.Z(-733254647)
    impl.Z(-2055908063)
    var cached = impl.P()
    if (cached == x0.l_2.a) {
        cached = TapOrigin()
        impl.j0(cached)
    }
    val origin = cached as TapOrigin
    impl.r(false)
    impl.r(false)
    return origin
}

fun j1.p.tapOriginSource(origin: TapOrigin): j1.p {
    return c2.z_2.a(this, origin, OriginTrackingLambda(origin, null, 12))
}
