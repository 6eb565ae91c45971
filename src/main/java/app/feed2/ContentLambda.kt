/*
 * One lambda type that draws one of three pieces of UI, chosen by kind, which the secondary
 * constructors fix at 0, 1 or 2. Each constructor packs its arguments into the same generic slots
 * (callback, source, extra, extra2), and invoke casts them back per kind. Kind 0 builds a
 * full-size box holding a pager, a close button and an optional row of page dots. Kinds 1 and 2
 * only forward their slots to TitleSubtitleRow and ActionRow.
 */
package app.feed2

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import common.TitleSubtitleRow
import components.IconActionButton
import player.PlayerHolder
import theme.Sizes
import theme.Spacing
import ui.OverlayColors
import ui.TmShapes
import util.Outlines
import viewer.ViewerPageContent
import widgets.ActionRow
import widgets.ActionSpec

class ContentLambda private constructor(
    val kind: Int,
    val flag: Boolean,
    val callback: Any?,
    // Page count for kind 0, recompose flags for the other kinds.
    val count: Int,
    val source: Any?,
    val extra: Any?,
    val extra2: Any?,
) : (Composer, Int) -> Unit {

    /**
     * Kind 0: flag holds showIndicator, callback holds onClose, source the pager state, extra the
     * items and extra2 the player; the kind 0 branch of invoke casts them back in the same slots,
     * so the argument order here must match those casts.
     */
    constructor(
        pagerState: e0.e_2,
        onClose: () -> Unit,
        showIndicator: Boolean,
        pageCount: Int,
        items: List<*>,
        player: PlayerHolder,
    ) : this(0, showIndicator, onClose, pageCount, pagerState, items, player)

    /**
     * Kind 1: source and extra hold title and subtitle, extra2 the modifier, and flag the selected
     * state.
     */
    constructor(
        title: String,
        subtitle: String,
        selected: Boolean,
        onClick: () -> Unit,
        modifier: Modifier,
        changed: Int,
    ) : this(1, selected, onClick, changed, title, subtitle, modifier)

    /**
     * Kind 2 puts the ActionSpec in callback and the click lambda in extra2, the reverse of kind
     * 1's slots; the else branch of invoke reads them that way.
     */
    constructor(
        text: String,
        enabled: Boolean,
        action: ActionSpec,
        modifier: Modifier,
        onClick: () -> Unit,
        changed: Int,
    ) : this(2, enabled, action, changed, text, modifier, onClick)

    /**
     * Any kind other than 0 or 1 falls into the ActionRow branch.
     */
    override fun invoke(p1: Composer, p2: Int) {
        when (kind) {
            0 -> {
                val rectangleShape = q1.r_2.a
                // The skip check runs only when p2 masked with 0xb equals 2; for example p2 = 2
                // passes to the G() test, while p2 = 3 gives 3 and always draws.
                if ((p2 and 0xb) == 2) {
                    val skipComposer = p1 as x0.p
                    if (skipComposer.G()) {
                        skipComposer.T()
                        return
                    }
                }
                val fillMaxSize = androidx.compose.foundation.layout.d_2.c
                val boxModifier = androidx.compose.foundation.a_2.b(fillMaxSize, OverlayColors.background, rectangleShape)
                val pagerState = source as e0.a0_2
                @Suppress("UNCHECKED_CAST")
                val onClose = callback as () -> Unit
                val items = extra as List<*>
                val player = extra2 as PlayerHolder

                // Box holding the pager, the close button and the page dots.
                val boxPolicy = a0.q_2.e(j1.b_2.b, false)
                // The box node is set up in a fixed order: d0, then m(nodeFactory) when O is true
                // or m0 otherwise, then W applies boxPolicy, boxLocals, the key hash and
                // boxMaterialized before any child is emitted.
                val composerImpl = p1 as x0.p
                val boxKeyHash = composerImpl.P
                val boxLocals = composerImpl.n()
                val boxMaterialized = j1.a_2.c(boxModifier, p1)
                val nodeFactory = i2.j.b
                composerImpl.d0()
                if (composerImpl.O) {
                    composerImpl.m(nodeFactory)
                } else {
                    composerImpl.m0()
                }
                val setMeasurePolicy = i2.j.g
                x0.d_2.W(boxPolicy, setMeasurePolicy, p1)
                val setLocals = i2.j.f
                x0.d_2.W(boxLocals, setLocals, p1)
                val setKeyHash = i2.j.j
                // The key hash is written only when O is true or P() no longer equals the
                // boxKeyHash read before d0.
                if (composerImpl.O || composerImpl.P() != boxKeyHash) {
                    Outlines.updateKeyHash(boxKeyHash, composerImpl, boxKeyHash, setKeyHash)
                }
                val setModifier = i2.j.d
                x0.d_2.W(boxMaterialized, setModifier, p1)

                // The pager fills the box, and each page is drawn by ViewerPageContent from the
                // same items, player and pagerState.
                wa.d_2.g(0.0f, 0, 48, 8188, null, null, null, pagerState,
                    f1.c_2.b(-671914352, ViewerPageContent(items, player, pagerState, 6), p1), null, fillMaxSize, null,
                    p1, null, null, false)

                val closeIcon = r0.g_2.u()
                val contentColor = OverlayColors.content
                val topEnd = j1.b_2.d
                val boxScope = androidx.compose.foundation.layout.b_2.a
                val modifierCompanion = Modifier
                val closeAlign = boxScope.align(modifierCompanion, topEnd)
                val closePadding = Spacing.edgePadding
                // The close button sits at the box's top end, tinted with the overlay content
                // color; tapping it calls onClose.
                IconActionButton(closeIcon, "\u5173\u95ed", onClose,
                    j1.a_2.d(androidx.compose.foundation.layout.a_2.n(a0.k2.a(closeAlign, a0.w0_2.e(p1).f), 0.0f,
                        closePadding, closePadding, 0.0f, 9), 1.0f), contentColor, false, p1, 24624, 32)

                composerImpl.Z(1201660732)
                // Dots appear only when showIndicator was set and there are at least two pages; a
                // count of 0 or 1 skips the row.
                if (flag && count > 1) {
                    // Row of page dots; the current page is drawn opaque.
                    val dotArrangement = a0.j.g(Spacing.itemGap)
                    val rowModifier = androidx.compose.foundation.layout.a_2.n(a0.k2.a(boxScope.align(modifierCompanion,
                        j1.b_2.i), a0.w0_2.e(p1).e), 0.0f, 0.0f, 0.0f, Spacing.indicatorBottomPadding, 7)
                    val rowPolicy = a0.t1_2.b(dotArrangement, j1.b_2.k, p1, 6)
                    val rowKeyHash = composerImpl.P
                    val rowLocals = composerImpl.n()
                    val rowMaterialized = j1.a_2.c(rowModifier, p1)
                    composerImpl.d0()
                    if (composerImpl.O) {
                        composerImpl.m(nodeFactory)
                    } else {
                        composerImpl.m0()
                    }
                    x0.d_2.W(rowPolicy, setMeasurePolicy, p1)
                    x0.d_2.W(rowLocals, setLocals, p1)
                    if (composerImpl.O || composerImpl.P() != rowKeyHash) {
                        Outlines.updateKeyHash(rowKeyHash, composerImpl, rowKeyHash, setKeyHash)
                    }
                    x0.d_2.W(rowMaterialized, setModifier, p1)
                    composerImpl.Z(-940654703)
                    // One dot per page. For example, with count 3 and j() returning 1, the second
                    // dot uses OverlayColors.content and the other two use the 0.4f variant from
                    // w_2.b.
                    for (page in 0 until count) {
                        a0.q_2.a(androidx.compose.foundation.a_2.b(dh.m_2.H(androidx.compose.foundation.layout.d_2.c(
                            androidx.compose.foundation.layout.d_2.k(modifierCompanion, Sizes.indicatorDotWidth),
                            Sizes.indicatorDotHeight), TmShapes.indicator),
                            if (pagerState.j() == page) OverlayColors.content else q1.w_2.b(OverlayColors.content, 0.4f),
                            rectangleShape), p1, 0)
                    }
                    // These close the row in the reverse order of its opening calls; the pair
                    // after the if does the same for the box.
                    composerImpl.r(false)
                    composerImpl.r(true)
                }
                composerImpl.r(false)
                composerImpl.r(true)
            }
            1 -> {
                val title = source as String
                val subtitle = extra as String
                @Suppress("UNCHECKED_CAST")
                val onClick = callback as () -> Unit
                val modifier = extra2 as Modifier
                // count or 1 sets the lowest bit before a0 converts it; for example changed 6
                // becomes 7.
                TitleSubtitleRow(title, subtitle, flag, onClick, modifier, p1, x0.d_2.a0(count or 1))
            }
            else -> {
                val text = source as String
                val action = callback as ActionSpec
                val modifier = extra as Modifier
                @Suppress("UNCHECKED_CAST")
                val onClick = extra2 as () -> Unit
                // Same change-bit handling as the kind 1 branch.
                ActionRow(text, flag, action, modifier, onClick, p1, x0.d_2.a0(count or 1))
            }
        }
    }
}
