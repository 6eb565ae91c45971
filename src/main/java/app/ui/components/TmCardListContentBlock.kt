/*
 * Holds the arguments of one ListWidgets.SelectableList call and repeats that call with a given
 * composer.
 */
package app.ui.components

import kotlin.jvm.internal.Lambda

// Restarts SelectableList with the captured arguments on recomposition.
class TmCardListContentBlock(
    private val items: List<Any?>,
    private val selectedIndex: Int,
    private val onSelect: (Int) -> Unit,
    private val modifier: j1.p,
    private val colors: e0.a0_2,
    private val actions: List<Any?>,
    private val enabled: Boolean,
    private val shape: a0.n1_2,
    private val changed: Int,
    private val defaults: Int,
) : Lambda<Unit>(2), Function2<x0.m_2, Int, Unit> {
    override operator fun invoke(composer: x0.m_2, ignoredFlags: Int) {
        // Bit 0 is set before a0, so changed 4 goes in as 5. defaults passes through and the Int
        // argument is never read.
        val updatedChanged = x0.d_2.a0(changed or 1)
        ListWidgets.SelectableList(
            items, selectedIndex, onSelect, modifier, colors, actions, enabled, shape,
            composer, updatedChanged, defaults,
        )
    }
}
