/*
 * Composable body run inside a BoxWithConstraints. It emits one layout node whose modifier uses
 * the scope's maxHeight, insets and horizontal padding. Between startReusableNode and endNode it
 * composes five children in order: an element built from Dimens.topSpacing, an animated top block,
 * an element with weight 1, an animated bottom block, and an element built from Spacing.bottomGap.
 * Both animated blocks read visibleState.value. Each block gets an identical enter spec: fade only
 * when fadeOnly is set, otherwise fade combined with an offset function remembered per
 * slideOffset.
 */
package app.ui

import app.dispatch.o1_2
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import app.callbacks.OffsetLambda
import app.feedback.BottomContentLambda
import app.format.Dimens
import app.theme.Easings
import app.theme.Spacing
import t.b0_2
import t.g0_2

/**
 * slideOffset keys the remembered offset functions and fadeOnly picks the enter spec. model,
 * callbacks and enabled go only to BottomContentLambda.
 */
class BoxWithConstraintsLambda(
    private val insets: o1_2,
    private val fadeOnly: Boolean,
    private val slideOffset: Int,
    private val visibleState: MutableState<Boolean>,
    private val model: ContentModel,
    private val callbacks: ContentCallbacks,
    private val enabled: Boolean,
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    override fun invoke(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        // If the caller left the scope's bit slot (mask 0xe) empty, the scope is compared with its
        // stored value and marked 4 when changed or 2 when not.
        val dirty =
            if ((changed and 0xe) == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed
        // The body is skipped only when the masked flags equal exactly 18 and the composer allows
        // skipping. Otherwise the whole node is recomposed.
        if ((dirty and 0x5b) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        ScreenBackground(null, composer, 0)
        val scrollModifier = r0.m_2.u(
            a0.b_2.h(androidx.compose.foundation.layout.d_2.c),
            r0.m_2.r(composer),
        )
        val columnModifier = androidx.compose.foundation.layout.a_2.l(
            androidx.compose.foundation.layout.a_2.i(
                androidx.compose.foundation.layout.d_2.e(scrollModifier, scope.maxHeight.value, 0.0f, 2),
                insets,
            ),
            Spacing.horizontalPadding,
            0.0f,
            2,
        )

        // Column node: measure policy, locals, key hash and modifier are set on the layout node
        val measurePolicy = a0.y_2.a(a0.j.c, j1.b_2.o, composer, 48)
        val keyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalMap
        val materialized = j1.a_2.c(columnModifier, composer)
        val factory = ComposeUiNode.Constructor
        composer.startReusableNode()
        // A node is created only while inserting. On recomposition the existing node is reused in
        // the same slot.
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        x0.d_2.W(measurePolicy, ComposeUiNode.SetMeasurePolicy, composer)
        x0.d_2.W(localMap, ComposeUiNode.SetResolvedCompositionLocals, composer)
        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The key hash is applied to the node only on insertion or when it differs from the
        // remembered hash, so an unchanged hash costs no node update.
        if (composer.inserting || composer.rememberedValue() != keyHash) {
            composer.updateRememberedValue(keyHash)
            composer.apply(keyHash, setKeyHash)
        }
        x0.d_2.W(materialized, ComposeUiNode.SetModifier, composer)

        a0.b_2.b(androidx.compose.foundation.layout.d_2.c(Modifier, Dimens.topSpacing), composer)

        val visible = visibleState.value
        // Each enter spec is built inside its own replaceable group, so the remembered offset slot
        // stays tied to its branch.
        composer.startReplaceableGroup(1966916468)
        val empty = Composer.Empty
        val enter: g0_2
        if (fadeOnly) {
            enter = b0_2.c(u.e_2.s(320, 2, Easings.standard), 2)
        } else {
            val easing = Easings.standard
            val fade = b0_2.c(u.e_2.s(320, 2, easing), 2)
            val slideSpec = u.e_2.s(320, 2, easing)
            composer.startReplaceableGroup(1966920188)
            val offsetChanged = composer.changed(slideOffset)
            var offsetOf = composer.rememberedValue()
            // The offset function is rebuilt only when slideOffset changes or on first composition
            // (Composer.Empty). The top block uses OffsetLambda with 3 and the bottom block uses
            // it with 4.
            if (offsetChanged || offsetOf == empty) {
                offsetOf = OffsetLambda(slideOffset, 3)
                composer.updateRememberedValue(offsetOf)
            }
            @Suppress("UNCHECKED_CAST")
            val offsetFunction = offsetOf as (Int) -> Int
            composer.endReplaceableGroup()
            enter = fade.a(b0_2.g(slideSpec, offsetFunction))
        }
        composer.endReplaceableGroup()
        // The top block's content is the shared ContentLambdas.topContent. The bottom block
        // instead wraps a BottomContentLambda built from this instance's model, callbacks and
        // enabled.
        androidx.compose.animation.a_2.e(visible, null, enter, null, null, ContentLambdas.topContent, composer, 1572870, 26)

        val weight = 1.0f
        // Rejects zero, negative and NaN weights, because NaN fails > 0.0. The weight is clamped
        // to Float.MAX_VALUE and passed with fill set to true.
        if (!(weight > 0.0)) {
            throw IllegalArgumentException("invalid weight $weight; must be greater than zero")
        }
        a0.b_2.b(
            androidx.compose.foundation.layout.d_2.e(
                LayoutWeightElement(if (weight > Float.MAX_VALUE) Float.MAX_VALUE else weight, true),
                Spacing.minGap,
                0.0f,
                2,
            ),
            composer,
        )

        val bottomVisible = visibleState.value
        composer.startReplaceableGroup(1966928984)
        val bottomEnter: g0_2
        if (fadeOnly) {
            bottomEnter = b0_2.c(u.e_2.s(320, 2, Easings.standard), 2)
        } else {
            val easing = Easings.standard
            val fade = b0_2.c(u.e_2.s(320, 2, easing), 2)
            val slideSpec = u.e_2.s(320, 2, easing)
            composer.startReplaceableGroup(1966932704)
            val offsetChanged = composer.changed(slideOffset)
            var offsetOf = composer.rememberedValue()
            // Same rule as the top block: the function is rebuilt only on a slideOffset change or
            // on first composition, this time with OffsetLambda and 4.
            if (offsetChanged || offsetOf == empty) {
                offsetOf = OffsetLambda(slideOffset, 4)
                composer.updateRememberedValue(offsetOf)
            }
            @Suppress("UNCHECKED_CAST")
            val offsetFunction = offsetOf as (Int) -> Int
            composer.endReplaceableGroup()
            bottomEnter = fade.a(b0_2.g(slideSpec, offsetFunction))
        }
        composer.endReplaceableGroup()
        androidx.compose.animation.a_2.e(
            bottomVisible,
            null,
            bottomEnter,
            null,
            null,
            f1.c_2.b(-395572673, BottomContentLambda(model, callbacks, enabled, 2), composer),
            composer,
            1572870,
            26,
        )

        a0.b_2.b(androidx.compose.foundation.layout.d_2.c(Modifier, Spacing.bottomGap), composer)
        // Closes the node opened by startReusableNode, so every child above becomes part of it.
        composer.endNode()
    }
}
