// The node emission below is the inlined body of Row and Box: it names the layout internals
// (ComposeUiNode, RowScopeInstance, maybeCachedBoxMeasurePolicy) that those inline functions use.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class, androidx.compose.runtime.InternalComposeApi::class)

package app.di.factory

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.navigation.NavHostController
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
import app.ui.util.composeWith
import com.cyrovia.app.push.NotificationPermissionRequest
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
     * Builds index 0 by filling each field in positional order; every field name pairs that slot's
     * index 0 meaning with its index 1 meaning.
     */
    constructor(
        hostState: AppUiState,
        route: String?,
        sheetState: MutableState<*>,
        color: Long,
        navController: NavHostController,
        viewModel: MessageBadgeViewModel,
        modifier: Modifier,
        flag: Boolean,
        selectedTab: MainTab,
        extraState: MutableState<*>
    ) : this(0, hostState, route, sheetState, color, navController, viewModel, modifier, flag, selectedTab, extraState)

    /**
     * Builds index 1 in a different order from the fields: borderColor goes to color, isMultiline
     * to flag, value to modifierOrValue and typography to stateOrTypography.
     */
    constructor(
        isMultiline: Boolean,
        colors: TmColors,
        borderColor: Long,
        leadingIcon: ImageVector?,
        prefix: String?,
        typography: TmTypography,
        suffix: String?,
        trailing: ((Any?, Any?) -> Any?)?,
        value: String,
        placeholder: String?
    ) : this(1, colors, prefix, leadingIcon, borderColor, suffix, trailing, value, isMultiline, placeholder, typography)

    /**
     * Index 1 requires arg to be the inner text field lambda, while index 0 ignores it. In both
     * cases composerArg must be a Composer and changedArg a Number.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?, composerArg: Any?, changedArg: Any?): Any {
        // Any index other than 0 runs the text field decoration, so the casts in each branch hold
        // only when the matching constructor built this instance.
        when (index) {
            0 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // This Boolean state is read as showSheet below and set back to false by
                // onDismiss.
                val sheetState = sheetStateOrIcon as MutableState<Boolean>
                // Skip when the inputs are unchanged
                if ((changed and 0x51) == 16) {
                    // The mask test passes only when bit 0x10 is set and bits 0x1 and 0x40 are
                    // clear, so changed = 0x10 passes while 0x11 or 0x50 does not; even then, the
                    // body is skipped only if the composer reports skipping.
                    val skipping = composer
                    if (skipping.skipping) {
                        skipping.skipToGroupEnd()
                        // Returning here emits nothing new, because skipToGroupEnd keeps the
                        // content composed before.
                        return Unit
                    }
                }
                // The AppUiState reaches everything inside MainScreenContent through
                // LocalAppUiState and is also passed to it directly as an argument.
                val provided = LocalAppUiState provides (hostStateOrColors as AppUiState)
                val navController = navControllerOrSuffix as NavHostController
                // MainScreenContent, the permission request and the sheet are emitted in this
                // order on the same composer, and that order must stay the same on every pass so
                // their slots line up.
                composeWith(composer) {
                    CompositionLocalProvider(provided) {
                        MainScreenContent(
                            color,
                            navController,
                            viewModelOrTrailing as MessageBadgeViewModel,
                            modifierOrValue as Modifier,
                            flag,
                            tabOrPlaceholder as MainTab,
                            sheetState,
                            hostStateOrColors,
                            stateOrTypography as MutableState<*>
                        )
                    }
                }
                val route = routeOrPrefix
                // The request is enabled only for a non-null route other than login and
                // profile_completion, so "home" gives true, while null, "login" or
                // "profile_completion" give false.
                composeWith(composer) { NotificationPermissionRequest(route != null && route != "login" && route != "profile_completion", null) }
                // The state is read during composition, so a later change to sheetState, such as
                // onDismiss setting it to false, makes this body compose again.
                val showSheet = sheetState.value as Boolean
                val impl = composer
                // The replace group brackets the remembered onDismiss, so its slot is found at the
                // same position on each recomposition.
                impl.startReplaceGroup(-1284160566)
                // onDismiss is rebuilt only when impl.changed reports a changed sheetState or the
                // stored slot still holds Composer.Empty. Otherwise the stored instance is reused.
                val stateChanged = impl.changed(sheetState)
                var onDismiss = impl.rememberedValue()
                if (stateChanged || onDismiss === Composer.Empty) {
                    // The lambda captures sheetState, which is why a different state instance has
                    // to produce a new lambda instead of reusing the stored one.
                    onDismiss = { sheetState.value = false }
                    impl.updateRememberedValue(onDismiss)
                }
                impl.endReplaceGroup()
                composeWith(impl) {
                    // NavigationAction index 0 navigates to the create-match URI and index 1 to
                    // create_post, and both callbacks are new instances on every pass.
                    CreateOptionsSheet(
                        showSheet,
                        onDismiss as () -> Any?,
                        NavigationAction(navController, 0),
                        NavigationAction(navController, 1)
                    )
                }
                return Unit
            }
            else -> {
                // arg is the inner text field composable, which is called later with the composer
                // and its own change bits.
                val inner = arg as (Any?, Any?) -> Any?
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val colors = hostStateOrColors as TmColors
                // When the caller left inner's bits (0xe) at zero, they are filled in from
                // changedInstance(inner) as 4 or 2. Example: changed = 0x10 with it false gives
                // dirty = 0x12 = 18, which can skip. With it true, dirty = 0x14, masked to 16, so
                // nothing is skipped.
                val dirty = if ((changed and 0xe) == 0) {
                    changed or (if (composer.changedInstance(inner)) 4 else 2)
                } else {
                    changed
                }
                // Skip when the inputs are unchanged
                if ((dirty and 0x5b) == 18) {
                    // The test needs bits 0x2 and 0x10 set and bits 0x1, 0x8 and 0x40 clear, so
                    // dirty = 0x12 passes while 0x1a fails because 0x8 is set.
                    val skipping = composer
                    if (skipping.skipping) {
                        skipping.skipToGroupEnd()
                        return Unit
                    }
                }
                val companion = Modifier
                // Width is filled before the height is fixed, so the field spans its parent at
                // TmSizes.inputHeightMultiline or TmSizes.inputHeight, chosen by isMultiline.
                val fullWidth = companion.fillMaxWidth(1.0f)
                val isMultiline = flag
                val sized = fullWidth.height(
                    if (isMultiline) TmSizes.inputHeightMultiline else TmSizes.inputHeight
                )
                val shape = TmShapes.input
                // The border color comes from the color Long reinterpreted as a ULong, which is
                // the packed form that Color(ULong) takes, and the border uses the same shape as
                // clipTo.
                val bordered = (
                    sized.clipTo(shape).background(colors.inputBackground, RectangleShape)
                ).border(
                    Dimens.borderWidth,
                    Color(color.toULong()),
                    shape
                )
                val horizontalPadding = TmSpacing.medium
                val verticalPadding = TmSpacing.small
                // Padding is added after background and border, so it insets the row's children
                // and leaves the drawn outline in place.
                val rowModifier = bordered.padding(horizontal = horizontalPadding, vertical = verticalPadding)
                // Multiline fields align children to the top and single-line fields center them
                // vertically; the box below makes the same choice with TopStart or CenterStart.
                val verticalAlignment = if (isMultiline) Alignment.Top else Alignment.CenterVertically
                // spacedBy reuses the vertical padding value as the horizontal gap between the
                // row's children.
                val arrangement = Arrangement.spacedBy(verticalPadding)
                // Each field is cast back to its index 1 meaning, in the order the second
                // constructor stored them.
                val leadingIcon = sheetStateOrIcon as ImageVector?
                val textStyle = (stateOrTypography as TmTypography).body
                val suffix = navControllerOrSuffix as String?
                val trailing = viewModelOrTrailing as ((Any?, Any?) -> Any?)?
                val value = modifierOrValue as String
                val placeholder = tabOrPlaceholder as String?

                // Row node
                lateinit var rowPolicy: MeasurePolicy
                // rowPolicy is assigned inside this block and must be set before the Updater call
                // below reads it.
                composeWith(composer) { rowPolicy = rowMeasurePolicy(arrangement, verticalAlignment) }
                val impl = composer
                val rowKeyHash = impl.compoundKeyHash
                val rowLocals = impl.currentCompositionLocalMap
                // materialize resolves the row modifier against the composer's current locals
                // before the modifier is stored on the node.
                val rowMaterialized = composer.materialize(rowModifier)
                val nodeFactory = ComposeUiNode.Constructor
                // Each startReusableNode() is matched by an endNode(): the box's right after the
                // inner field, the row's at the very end. Each startReplaceGroup(key) is closed by
                // endReplaceGroup() before the next one opens.
                impl.startReusableNode()
                // On first insertion a new layout node is created from ComposeUiNode.Constructor;
                // on recomposition the existing node is reused in place.
                if (impl.inserting) {
                    impl.createNode(nodeFactory)
                } else {
                    impl.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                // Updater.set applies a value only when inserting or when it differs from the
                // remembered one, so a pass with an unchanged policy does no work on the node.
                Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash follows the same rule by hand: it is remembered in the slot and
                // applied to the node only on insertion or when it differs.
                if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                    impl.updateRememberedValue(rowKeyHash)
                    impl.apply(rowKeyHash, setKeyHash)
                }
                val setModifier = ComposeUiNode.SetModifier
                Updater<ComposeUiNode>(composer).set(rowMaterialized, setModifier)

                // Each optional child has its own replace group, so a null icon, prefix, suffix or
                // trailing leaves the slots of the siblings after it unchanged.
                impl.startReplaceGroup(-469062980)
                if (leadingIcon != null) {
                    val tint = colors.textPrimary
                    composeWith(composer) {
                        // The icon has no content description and is drawn at the small icon size
                        // with the primary text color.
                        Icon(leadingIcon, null, companion.size(Dimens.iconSmall), tint)
                    }
                }
                impl.endReplaceGroup()

                impl.startReplaceGroup(-469051564)
                val prefix = routeOrPrefix
                if (prefix != null) {
                    composeWith(composer) { Text(prefix, color = colors.textPrimary, style = textStyle) }
                }
                impl.endReplaceGroup()

                // Box node holding the placeholder and the inner text field
                val boxModifier = with(RowScopeInstance) { Modifier.weight(1.0f, true) }
                // The false argument keeps the box from passing its minimum constraints on to the
                // placeholder and the inner field.
                val boxPolicy = maybeCachedBoxMeasurePolicy(if (isMultiline) Alignment.TopStart else Alignment.CenterStart, false)
                val boxKeyHash = impl.compoundKeyHash
                val boxLocals = impl.currentCompositionLocalMap
                val boxMaterialized = composer.materialize(boxModifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(nodeFactory)
                } else {
                    impl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
                if (impl.inserting || impl.rememberedValue() != boxKeyHash) {
                    impl.updateRememberedValue(boxKeyHash)
                    impl.apply(boxKeyHash, setKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(boxMaterialized, setModifier)

                impl.startReplaceGroup(-1788469321)
                // The placeholder shows only while value is empty: value = "" shows it and "a"
                // hides it. It is emitted before inner, so the text field is stacked on top of it
                // in the box.
                if (value.length == 0 && placeholder != null) {
                    composeWith(composer) { Text(placeholder, color = colors.textHint, style = textStyle) }
                }
                impl.endReplaceGroup()
                // Only inner's own bits are forwarded, so dirty = 0x12 passes 0x2 and dirty = 0x14
                // passes 0x4.
                inner.invoke(composer, dirty and 0xe)
                // Closing the box here makes suffix and trailing children of the row that follow
                // the box, not children of the box.
                impl.endNode()

                impl.startReplaceGroup(-469031372)
                if (suffix != null) {
                    composeWith(composer) { Text(suffix, color = colors.textPrimary, style = textStyle) }
                }
                impl.endReplaceGroup()

                impl.startReplaceGroup(-469025970)
                if (trailing != null) {
                    // trailing receives change bits 0, which gives it no skip hint from this
                    // caller, so it must compare its own inputs.
                    trailing.invoke(composer, 0)
                }
                impl.endReplaceGroup()
                // Closes the row node opened first, which balances the two startReusableNode
                // calls.
                impl.endNode()
                return Unit
            }
        }
    }
}
