/*
 * Stores the enabled flag, animation state, click handler, duration and defaults, so
 * FinishedAnimation can be called again later as a (Composer, Int) function.
 */
package app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

internal class ComposableCallWrapper(private val enabled: Boolean,
    private val state: AnimationState,
    private val onClick: () -> Unit,
    private val durationMillis: Long,
    changed: Int,
    private val defaults: Int,
    private val kind: Int
                                    ) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        FinishedAnimation(enabled, state, onClick, durationMillis, composer, updateChangedFlags(1), defaults)
    }
}
