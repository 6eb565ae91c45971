package app.di.factory

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import app.format.Dimens
import app.format.TmShapes
import app.format.TmTypography
import app.navigation.MainTab
import app.theme.TmColors
import app.theme.TmSizes
import app.theme.TmSpacing
import app.ui.state.AppUiState
import app.ui.state.LocalAppUiState
import app.ui.util.clipTo
import com.cyrovia.app.data.repository.CreateOptionsSheet
import com.cyrovia.app.feature.messages.MessageBadgeViewModel

/**
 * Composable bodies: index 0 renders the main scaffold content together with the
 * create-options sheet, index 1 decorates a text input field around its inner text.
 */
class MessageBadgeContent private constructor(
    private val index: Int,
    private val hostStateOrColors: Any?,
    private val routeOrPrefix: String?,
    private val sheetStateOrIcon: Any?,
    private val color: Long,
    private val navControllerOrSuffix: Any?,
    private val viewModelOrTrailing: Any?,
    private val modifierOrValue: Any?,
    private val flag: Boolean,
    private val tabOrPlaceholder: Any?,
    private val stateOrTypography: Any?
) : (Any?, Any?, Any?) -> Any {

    /**
     * Sets index 0; each argument goes into the slot whose name begins with its role.
     */
    constructor(
        hostState: AppUiState,
        route: String?,
        sheetState: x0.u0_2,
        color: Long,
        navController: g8.a0_2,
        viewModel: MessageBadgeViewModel,
        modifier: j1.p,
        flag: Boolean,
        selectedTab: MainTab,
        extraState: x0.u0_2
    ) : this(0, hostState, route, sheetState, color, navController, viewModel, modifier, flag, selectedTab, extraState)

    /**
     * Arguments are stored in slot order, not parameter order: colors in hostStateOrColors, prefix
     * in routeOrPrefix, leadingIcon in sheetStateOrIcon, borderColor in color, suffix in
     * navControllerOrSuffix, trailing in viewModelOrTrailing, value in modifierOrValue,
     * isMultiline in flag, placeholder in tabOrPlaceholder, typography in stateOrTypography.
     * invoke casts each slot by this mapping, so reordering fails with ClassCastException.
     */
    constructor(
        isMultiline: Boolean,
        colors: TmColors,
        borderColor: Long,
        leadingIcon: w1.f_2?,
        prefix: String?,
        typography: TmTypography,
        suffix: String?,
        trailing: ((Any?, Any?) -> Any?)?,
        value: String,
        placeholder: String?
    ) : this(1, colors, prefix, leadingIcon, borderColor, suffix, trailing, value, isMultiline, placeholder, typography)

    /**
     * Index 1 requires arg to be the inner text field lambda, while index 0 ignores it. In both
     * cases composerArg must be an x0.m_2 and changedArg a Number.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?, composerArg: Any?, changedArg: Any?): Any {
        when (index) {
            0 -> {
                val composer = composerArg as x0.m_2
                val changed = (changedArg as Number).toInt()
                val sheetState = sheetStateOrIcon as x0.u0_2
                // Skip when the inputs are unchanged
                if ((changed and 0x51) == 16) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return Unit
                    }
                }
                val provided = LocalAppUiState.a(hostStateOrColors as AppUiState)
                val navController = navControllerOrSuffix as g8.a0_2
                val content = MainScreenContent(
                    color,
                    navController,
                    viewModelOrTrailing as MessageBadgeViewModel,
                    modifierOrValue as j1.p,
                    flag,
                    tabOrPlaceholder as MainTab,
                    sheetState,
                    hostStateOrColors,
                    stateOrTypography as x0.u0_2
                )
                x0.d_2.a(provided, f1.c_2.b(233633779, content, composer), composer, 56)
                val route = routeOrPrefix
                // Passes false while the route is null and on the login and profile_completion
                // routes, and true on any other route.
                r0.j.b(route != null && route != "login" && route != "profile_completion", null, composer, 0)
                // sheetState must hold a Boolean, or this cast throws.
                val showSheet = sheetState.value as Boolean
                val impl = composer as x0.p
                impl.Z(-1284160566)
                // onDismiss is rebuilt only when impl.g reports a changed sheetState or the stored
                // slot still holds x0.l_2.a. Otherwise the stored instance is reused.
                val stateChanged = impl.g(sheetState)
                var onDismiss = impl.P()
                if (stateChanged || onDismiss === x0.l_2.a) {
                    onDismiss = b0.n_2(sheetState, 25)
                    impl.j0(onDismiss)
                }
                impl.r(false)
                CreateOptionsSheet(
                    showSheet,
                    onDismiss as () -> Any?,
                    NavigationAction(navController, 0),
                    NavigationAction(navController, 1),
                    impl,
                    0
                )
                return Unit
            }
            else -> {
                val inner = arg as (Any?, Any?) -> Any?
                val composer = composerArg as x0.m_2
                val changed = (changedArg as Number).toInt()
                val colors = hostStateOrColors as TmColors
                // When the caller left inner's bits (0xe) at zero, they are filled in from
                // impl.i(inner) as 4 or 2. Example: changed = 0x10 with impl.i false gives dirty =
                // 0x12 = 18, which can skip. With impl.i true, dirty = 0x14, masked to 16, so
                // nothing is skipped.
                val dirty = if ((changed and 0xe) == 0) {
                    changed or (if ((composer as x0.p).i(inner)) 4 else 2)
                } else {
                    changed
                }
                // Skip when the inputs are unchanged
                if ((dirty and 0x5b) == 18) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return Unit
                    }
                }
                val companion = j1.m_2.b
                val fullWidth = androidx.compose.foundation.layout.d_2.b(companion, 1.0f)
                val isMultiline = flag
                val sized = androidx.compose.foundation.layout.d_2.e(
                    fullWidth,
                    if (isMultiline) TmSizes.inputHeightMultiline else TmSizes.inputHeight,
                    0.0f,
                    2
                )
                val shape = TmShapes.input
                val bordered = r0.i_2.m(
                    sized.clipTo(shape).background(colors.inputBackground, q1.r_2.a),
                    Dimens.borderWidth,
                    color,
                    shape
                )
                val horizontalPadding = TmSpacing.medium
                val verticalPadding = TmSpacing.small
                // Padding comes after the border in the chain, so the content is inset inside the
                // border.
                val rowModifier = bordered.padding(horizontal = horizontalPadding, vertical = verticalPadding)
                val verticalAlignment = if (isMultiline) j1.b_2.l else j1.b_2.k
                val arrangement = a0.j.g(verticalPadding)
                val leadingIcon = sheetStateOrIcon as w1.f_2?
                val textStyle = (stateOrTypography as TmTypography).body
                val suffix = navControllerOrSuffix as String?
                val trailing = viewModelOrTrailing as ((Any?, Any?) -> Any?)?
                val value = modifierOrValue as String
                val placeholder = tabOrPlaceholder as String?

                // Row node
                val rowPolicy = a0.t1_2.b(arrangement, verticalAlignment, composer, 6)
                val impl = composer as x0.p
                val rowKeyHash = impl.P
                val rowLocals = impl.n()
                val rowMaterialized = j1.a_2.c(rowModifier, composer)
                val nodeFactory = i2.j.b
                // Each impl.d0() is matched by an impl.r(true): the box's right after the inner
                // field, the row's at the very end. Each impl.Z(key) is closed by impl.r(false)
                // before the next one opens.
                impl.d0()
                if (impl.O) {
                    impl.m(nodeFactory)
                } else {
                    impl.m0()
                }
                val setMeasurePolicy = i2.j.g
                x0.d_2.W(rowPolicy, setMeasurePolicy, composer)
                val setLocals = i2.j.f
                x0.d_2.W(rowLocals, setLocals, composer)
                val setKeyHash = i2.j.j
                if (impl.O || impl.P() != rowKeyHash) {
                    of.a_2.u(rowKeyHash, impl, rowKeyHash, setKeyHash)
                }
                val setModifier = i2.j.d
                x0.d_2.W(rowMaterialized, setModifier, composer)

                impl.Z(-469062980)
                if (leadingIcon != null) {
                    val tint = colors.textPrimary
                    t0.k_2.b(
                        leadingIcon,
                        null,
                        androidx.compose.foundation.layout.d_2.h(companion, Dimens.iconSmall),
                        tint,
                        composer,
                        432
                    )
                }
                impl.r(false)

                impl.Z(-469051564)
                val prefix = routeOrPrefix
                if (prefix != null) {
                    t0.j0_2.b(prefix, null, colors.textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, textStyle, composer, 0, 0, 65530)
                }
                impl.r(false)

                // Box node holding the placeholder and the inner text field
                val boxModifier = a0.w1_2.a(1.0f)
                val boxPolicy = a0.q_2.e(if (isMultiline) j1.b_2.e else j1.b_2.b, false)
                val boxKeyHash = impl.P
                val boxLocals = impl.n()
                val boxMaterialized = j1.a_2.c(boxModifier, composer)
                impl.d0()
                if (impl.O) {
                    impl.m(nodeFactory)
                } else {
                    impl.m0()
                }
                x0.d_2.W(boxPolicy, setMeasurePolicy, composer)
                x0.d_2.W(boxLocals, setLocals, composer)
                if (impl.O || impl.P() != boxKeyHash) {
                    of.a_2.u(boxKeyHash, impl, boxKeyHash, setKeyHash)
                }
                x0.d_2.W(boxMaterialized, setModifier, composer)

                impl.Z(-1788469321)
                // The placeholder shows only while value is empty, so even a single space hides
                // it. It uses textHint, unlike the prefix and suffix.
                if (value.length == 0 && placeholder != null) {
                    t0.j0_2.b(placeholder, null, colors.textHint, 0L, 0L, null, 0L, 0, false, 0, 0, textStyle, composer, 0, 0, 65530)
                }
                impl.r(false)
                // inner receives only the 0xe bits computed for it above.
                inner.invoke(composer, dirty and 0xe)
                impl.r(true)

                impl.Z(-469031372)
                if (suffix != null) {
                    t0.j0_2.b(suffix, null, colors.textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, textStyle, composer, 0, 0, 65530)
                }
                impl.r(false)

                impl.Z(-469025970)
                if (trailing != null) {
                    // trailing is always called with 0 as its flags, unlike inner.
                    trailing.invoke(composer, 0)
                }
                impl.r(false)
                impl.r(true)
                return Unit
            }
        }
    }
}
