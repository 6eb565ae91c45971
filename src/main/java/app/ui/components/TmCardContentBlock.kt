/*
 * Holds the arguments of one ComposeWidgets.SettingsItem call and, when invoked with a composer,
 * calls it again with those same arguments.
 */
package app.ui.components

import kotlin.jvm.internal.Lambda

// Restarts SettingsItem with the captured arguments on recomposition.
class TmCardContentBlock(
    private val title: String,
    private val modifier: j1.p,
    private val subtitle: String,
    private val icon: w1.f_2?,
    private val actionLabel: String,
    private val actionClick: () -> Unit,
    private val caption: String,
    private val captionClick: () -> Unit,
    private val enabled: Boolean,
    private val selected: Boolean,
    private val changed: Int,
    private val changed1: Int,
    private val defaults: Int,
) : Lambda<Unit>(2), Function2<x0.m_2, Int, Unit> {
    override operator fun invoke(composer: x0.m_2, ignoredFlags: Int) {
        // changed gets bit 0 set before a0, so 6 goes in as 7, while changed1 reaches a0 unchanged
        // and defaults passes through. The Int argument is never read.
        val updatedChanged = x0.d_2.a0(changed or 1)
        val updatedChanged1 = x0.d_2.a0(changed1)
        ComposeWidgets.SettingsItem(
            title, modifier, subtitle, icon, actionLabel, actionClick, caption, captionClick, enabled, selected,
            composer, updatedChanged, updatedChanged1, defaults,
        )
    }
}
