/*
 * Emits card content for a composer by picking a branch with the index fixed at construction, and
 * the companion holds one shared instance for each index. Each branch that draws first runs the
 * same skip check, then opens nodes in one fixed call sequence and fills them with
 * SkeletonBlocks.textLine and SkeletonBlocks.block calls. It ends with as many r(true) calls as it
 * made d0() calls. Indices 1 and 5, and any index outside 0 and 2 to 4, emit nothing past the skip
 * check. No branch reads the scope argument.
 */
package app.ui.components

import app.format.AllShapes
import app.theme.AppSizes
import app.theme.AppSpacing
import kotlin.jvm.internal.Lambda

// Content of TmCard and of the skeleton card frames, chosen by index.
class SkeletonCardLambdas(arity: Int, private val index: Int) :
    Lambda<Unit>(arity), Function3<Any?, x0.m_2, Int, Unit> {
    /**
     * There are six instances, each of arity 3, with indices 0 to 5. skeletonCardEmpty has index
     * 5, which has no branch of its own and so falls to else.
     */
    companion object {
        val tmCardContent = SkeletonCardLambdas(3, 0)
        val tmCardEmptyContent = SkeletonCardLambdas(3, 1)
        val skeletonCardFrameOne = SkeletonCardLambdas(3, 2)
        val skeletonCardFrameTwo = SkeletonCardLambdas(3, 3)
        val skeletonCardFrameThree = SkeletonCardLambdas(3, 4)
        val skeletonCardEmpty = SkeletonCardLambdas(3, 5)
    }

    /**
     * changed is read as a bit mask by every branch. emptyModifier is read once before the when
     * and is the base of every modifier built below, even in branches that build none.
     */
    override operator fun invoke(scope: Any?, composer: x0.m_2, changed: Int) {
        val emptyModifier = j1.m_2.b
        when (index) {
            0 -> {
                // Nothing changed and the composer may skip this group
                if ((changed and 0x51) == 16) {
                    val skipComposer = composer as x0.p
                    if (skipComposer.G()) {
                        skipComposer.T()
                        return
                    }
                }
                // The policy, P and n() are all read before d0(), so the key test after the node
                // starts compares P() against the value from before it.
                val columnPolicy = a0.y_2.a(a0.j.g(AppSpacing.lineSpacing), j1.b_2.n, composer, 0)
                val impl = composer as x0.p
                val columnKeyHash = impl.P
                val columnLocals = impl.n()
                val columnModifier = j1.a_2.c(emptyModifier, composer)
                val nodeFactory = i2.j.b
                // Column node
                impl.d0()
                // The same steps open every node in this file: d0(), then m(nodeFactory) or m0()
                // depending on O, then W for the policy and locals, a conditional u, and W for the
                // modifier. Keep this order when adding a node.
                if (impl.O) {
                    impl.m(nodeFactory)
                } else {
                    impl.m0()
                }
                x0.d_2.W(columnPolicy, i2.j.g, composer)
                x0.d_2.W(columnLocals, i2.j.f, composer)
                val setKeyHash = i2.j.j
                // u runs when O is true or when P() no longer equals the P read before d0().
                // Otherwise it is skipped.
                if (impl.O || impl.P() != columnKeyHash) {
                    of.a_2.u(columnKeyHash, impl, columnKeyHash, setKeyHash)
                }
                x0.d_2.W(columnModifier, i2.j.d, composer)
                val skeleton = SkeletonBlocks
                // Only the first argument differs across the three lines (0.3f, 0.7f, 0.5f). The
                // flags 390 and 2 and the null fourth argument repeat.
                skeleton.textLine(0.3f, 390, 2, null, composer)
                skeleton.textLine(0.7f, 390, 2, null, composer)
                skeleton.textLine(0.5f, 390, 2, null, composer)
                // This single r(true) balances the single d0() in this branch. The counts must
                // stay equal.
                impl.r(true)
            }
            1 -> {
                // Index 1 only runs the skip check. Whether or not T() is called, no statement
                // follows, so nothing else is emitted.
                if ((changed and 0x51) == 16) {
                    val skipComposer = composer as x0.p
                    if (skipComposer.G()) {
                        skipComposer.T()
                    }
                }
            }
            2 -> {
                // Index 2 emits a block before opening any node, then a padded column holding
                // three lines and a row.
                if ((changed and 0x51) == 16) {
                    val skipComposer = composer as x0.p
                    if (skipComposer.G()) {
                        skipComposer.T()
                        return
                    }
                }
                val skeleton = SkeletonBlocks
                skeleton.block(
                    androidx.compose.foundation.layout.a_2.c(
                        androidx.compose.foundation.layout.d_2.b(emptyModifier, 1.0f),
                        1.7777778f,
                    ),
                    q1.r_2.a, composer, 438, 0,
                )
                // cardPadding goes only on the column. The leading block builds its modifier from
                // emptyModifier.
                val paddedModifier = androidx.compose.foundation.layout.a_2.j(emptyModifier, AppSpacing.cardPadding)
                // The same lineSpacing feeds a0.j.g for both the column policy and the row policy.
                val lineSpacing = AppSpacing.lineSpacing
                val columnPolicy = a0.y_2.a(a0.j.g(lineSpacing), j1.b_2.n, composer, 6)
                val impl = composer as x0.p
                val columnKeyHash = impl.P
                val columnLocals = impl.n()
                val columnModifier = j1.a_2.c(paddedModifier, composer)
                val nodeFactory = i2.j.b
                // Column node
                impl.d0()
                if (impl.O) {
                    impl.m(nodeFactory)
                } else {
                    impl.m0()
                }
                // The setter handles are kept in locals because the row inside this column reuses
                // them, along with nodeFactory.
                val setMeasurePolicy = i2.j.g
                x0.d_2.W(columnPolicy, setMeasurePolicy, composer)
                val setLocals = i2.j.f
                x0.d_2.W(columnLocals, setLocals, composer)
                val setKeyHash = i2.j.j
                if (impl.O || impl.P() != columnKeyHash) {
                    of.a_2.u(columnKeyHash, impl, columnKeyHash, setKeyHash)
                }
                val setModifier = i2.j.d
                x0.d_2.W(columnModifier, setModifier, composer)
                skeleton.textLine(0.35f, 390, 2, null, composer)
                skeleton.textLine(0.8f, 390, 2, null, composer)
                skeleton.textLine(0.55f, 390, 2, null, composer)
                // Only the second of the four padding values is non-zero.
                val rowPadding = androidx.compose.foundation.layout.a_2.n(
                    emptyModifier, 0.0f, AppSpacing.rowTopPadding, 0.0f, 0.0f, 13,
                )
                // The row policy uses j1.b_2.l with flag 54, where the column used j1.b_2.n with
                // 6.
                val rowPolicy = a0.t1_2.b(a0.j.g(lineSpacing), j1.b_2.l, composer, 54)
                // P and n() are read again after the column node has started instead of reusing
                // the column's values, so the row's key test has its own baseline.
                val rowKeyHash = impl.P
                val rowLocals = impl.n()
                val rowModifier = j1.a_2.c(rowPadding, composer)
                // Row node
                impl.d0()
                if (impl.O) {
                    impl.m(nodeFactory)
                } else {
                    impl.m0()
                }
                x0.d_2.W(rowPolicy, setMeasurePolicy, composer)
                x0.d_2.W(rowLocals, setLocals, composer)
                if (impl.O || impl.P() != rowKeyHash) {
                    of.a_2.u(rowKeyHash, impl, rowKeyHash, setKeyHash)
                }
                x0.d_2.W(rowModifier, setModifier, composer)
                // Both circle blocks share iconSize and h0.e_2.a. The textLine after them is the
                // only one here given a0.w1_2.a(1.0f) as its modifier and 0 as its third argument.
                val iconSize = AppSizes.iconSize
                val iconModifier = androidx.compose.foundation.layout.d_2.h(emptyModifier, iconSize)
                val circle = h0.e_2.a
                skeleton.block(iconModifier, circle, composer, 390, 0)
                skeleton.block(androidx.compose.foundation.layout.d_2.h(emptyModifier, iconSize), circle, composer, 390, 0)
                skeleton.textLine(0.35f, 390, 0, a0.w1_2.a(1.0f), composer)
                // This block gets null for its shape and 2 as its last flag, the same arguments as
                // the final block of index 3.
                skeleton.block(
                    androidx.compose.foundation.layout.d_2.i(emptyModifier, AppSizes.chipWidth, iconSize),
                    null, composer, 390, 2,
                )
                // Two r(true) calls balance the two d0() calls this branch made, one for the row
                // and one for the column.
                impl.r(true)
                impl.r(true)
            }
            3 -> {
                // Index 3 emits a padded row that holds a block, a column of three lines and a
                // last block.
                if ((changed and 0x51) == 16) {
                    val skipComposer = composer as x0.p
                    if (skipComposer.G()) {
                        skipComposer.T()
                        return
                    }
                }
                // itemSpacing is used twice, as the row padding and as the spacing passed to
                // a0.j.g.
                val itemSpacing = AppSpacing.itemSpacing
                val paddedModifier = androidx.compose.foundation.layout.a_2.j(emptyModifier, itemSpacing)
                // This row uses j1.b_2.k with flag 6, like the two-block row of index 4 and unlike
                // the rows that use j1.b_2.l with 54.
                val rowPolicy = a0.t1_2.b(a0.j.g(itemSpacing), j1.b_2.k, composer, 6)
                val impl = composer as x0.p
                val rowKeyHash = impl.P
                val rowLocals = impl.n()
                val rowModifier = j1.a_2.c(paddedModifier, composer)
                val nodeFactory = i2.j.b
                // Row node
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
                x0.d_2.W(rowModifier, setModifier, composer)
                val skeleton = SkeletonBlocks
                skeleton.block(
                    androidx.compose.foundation.layout.d_2.h(emptyModifier, AppSizes.thumbnailSize),
                    AllShapes.thumbnailShape, composer, 438, 0,
                )
                // The inner column's modifier starts from a0.w1_2.a(1.0f) rather than from
                // emptyModifier.
                val weighted = a0.w1_2.a(1.0f)
                val columnPolicy = a0.y_2.a(a0.j.g(AppSpacing.lineSpacing), j1.b_2.n, composer, 6)
                val columnKeyHash = impl.P
                val columnLocals = impl.n()
                val columnModifier = j1.a_2.c(weighted, composer)
                // Column node
                impl.d0()
                if (impl.O) {
                    impl.m(nodeFactory)
                } else {
                    impl.m0()
                }
                x0.d_2.W(columnPolicy, setMeasurePolicy, composer)
                x0.d_2.W(columnLocals, setLocals, composer)
                if (impl.O || impl.P() != columnKeyHash) {
                    of.a_2.u(columnKeyHash, impl, columnKeyHash, setKeyHash)
                }
                x0.d_2.W(columnModifier, setModifier, composer)
                skeleton.textLine(0.35f, 390, 2, null, composer)
                skeleton.textLine(0.8f, 390, 2, null, composer)
                skeleton.textLine(0.55f, 390, 2, null, composer)
                // The first r(true) comes after the three lines and before the last block. The
                // second comes after that block, so the two calls balance the two d0() calls.
                impl.r(true)
                skeleton.block(
                    androidx.compose.foundation.layout.d_2.i(emptyModifier, AppSizes.barWidth, AppSpacing.barHeight),
                    null, composer, 390, 2,
                )
                impl.r(true)
            }
            4 -> {
                // Index 4 emits an outer padded column, a header row holding a circle block and a
                // two-line text column, one more line, and then a row of two blocks.
                if ((changed and 0x51) == 16) {
                    val skipComposer = composer as x0.p
                    if (skipComposer.G()) {
                        skipComposer.T()
                        return
                    }
                }
                val paddedModifier = androidx.compose.foundation.layout.a_2.j(emptyModifier, AppSpacing.cardPadding)
                val itemSpacing = AppSpacing.itemSpacing
                val spacedBy = a0.j.g(itemSpacing)
                // start is shared by the outer column policy and the text column policy.
                val start = j1.b_2.n
                val columnPolicy = a0.y_2.a(spacedBy, start, composer, 6)
                val impl = composer as x0.p
                val columnKeyHash = impl.P
                val columnLocals = impl.n()
                val columnModifier = j1.a_2.c(paddedModifier, composer)
                val nodeFactory = i2.j.b
                // Outer column node
                impl.d0()
                if (impl.O) {
                    impl.m(nodeFactory)
                } else {
                    impl.m0()
                }
                val setMeasurePolicy = i2.j.g
                x0.d_2.W(columnPolicy, setMeasurePolicy, composer)
                val setLocals = i2.j.f
                x0.d_2.W(columnLocals, setLocals, composer)
                val setKeyHash = i2.j.j
                if (impl.O || impl.P() != columnKeyHash) {
                    of.a_2.u(columnKeyHash, impl, columnKeyHash, setKeyHash)
                }
                val setModifier = i2.j.d
                x0.d_2.W(columnModifier, setModifier, composer)
                // The header row uses j1.b_2.l with flag 54 and, unlike the outer column, gets no
                // padding.
                val rowPolicy = a0.t1_2.b(a0.j.g(itemSpacing), j1.b_2.l, composer, 54)
                val rowKeyHash = impl.P
                val rowLocals = impl.n()
                val rowModifier = j1.a_2.c(emptyModifier, composer)
                // Header row node
                impl.d0()
                if (impl.O) {
                    impl.m(nodeFactory)
                } else {
                    impl.m0()
                }
                x0.d_2.W(rowPolicy, setMeasurePolicy, composer)
                x0.d_2.W(rowLocals, setLocals, composer)
                if (impl.O || impl.P() != rowKeyHash) {
                    of.a_2.u(rowKeyHash, impl, rowKeyHash, setKeyHash)
                }
                x0.d_2.W(rowModifier, setModifier, composer)
                val skeleton = SkeletonBlocks
                skeleton.block(
                    androidx.compose.foundation.layout.d_2.h(emptyModifier, AppSizes.avatarSize),
                    h0.e_2.a, composer, 390, 0,
                )
                // The text column's modifier starts from a0.w1_2.a(1.0f), as in index 3.
                val weighted = a0.w1_2.a(1.0f)
                val lineSpacing = AppSpacing.lineSpacing
                val textColumnPolicy = a0.y_2.a(a0.j.g(lineSpacing), start, composer, 6)
                val textKeyHash = impl.P
                val textLocals = impl.n()
                val textModifier = j1.a_2.c(weighted, composer)
                // Text column node
                impl.d0()
                if (impl.O) {
                    impl.m(nodeFactory)
                } else {
                    impl.m0()
                }
                x0.d_2.W(textColumnPolicy, setMeasurePolicy, composer)
                x0.d_2.W(textLocals, setLocals, composer)
                if (impl.O || impl.P() != textKeyHash) {
                    of.a_2.u(textKeyHash, impl, textKeyHash, setKeyHash)
                }
                x0.d_2.W(textModifier, setModifier, composer)
                skeleton.textLine(0.55f, 390, 2, null, composer)
                skeleton.textLine(0.35f, 390, 2, null, composer)
                // These two r(true) calls balance the text column and the header row, in that
                // order, before the lone textLine that follows.
                impl.r(true)
                impl.r(true)
                skeleton.textLine(0.8f, 390, 2, null, composer)
                // The two-block row uses lineSpacing, not itemSpacing, and j1.b_2.k with flag 6.
                val blocksRowPolicy = a0.t1_2.b(a0.j.g(lineSpacing), j1.b_2.k, composer, 6)
                val blocksKeyHash = impl.P
                val blocksLocals = impl.n()
                val blocksModifier = j1.a_2.c(emptyModifier, composer)
                // Row of two equal blocks
                impl.d0()
                if (impl.O) {
                    impl.m(nodeFactory)
                } else {
                    impl.m0()
                }
                x0.d_2.W(blocksRowPolicy, setMeasurePolicy, composer)
                x0.d_2.W(blocksLocals, setLocals, composer)
                if (impl.O || impl.P() != blocksKeyHash) {
                    of.a_2.u(blocksKeyHash, impl, blocksKeyHash, setKeyHash)
                }
                x0.d_2.W(blocksModifier, setModifier, composer)
                // Each of the two blocks gets its own a0.w1_2.a(1.0f) but the same blockHeight,
                // blockShape and flag 432.
                val weightedBlock = a0.w1_2.a(1.0f)
                val blockHeight = AppSizes.blockHeight
                val firstBlock = androidx.compose.foundation.layout.d_2.c(weightedBlock, blockHeight)
                val blockShape = AllShapes.blockShape
                skeleton.block(firstBlock, blockShape, composer, 432, 0)
                skeleton.block(
                    androidx.compose.foundation.layout.d_2.c(a0.w1_2.a(1.0f), blockHeight),
                    blockShape, composer, 432, 0,
                )
                // This branch makes four d0() calls in all. These last two r(true) calls, for the
                // block row and the outer column, bring the r(true) count to four as well.
                impl.r(true)
                impl.r(true)
            }
            else -> {
                // Every other index, including 5, only runs the skip check, the same as index 1.
                if ((changed and 0x51) == 16) {
                    val skipComposer = composer as x0.p
                    if (skipComposer.G()) {
                        skipComposer.T()
                    }
                }
            }
        }
    }
}
