/*
 * Replays one toggle-with-count composable when Compose invokes it with a Composer, passing the
 * stored arguments. Kind chooses ToggleCountButton or ComposeHelpers.ToggleCountBar.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.ui.components.ComposeHelpers

/**
 * Compose 重组回调：按 kind 重新调用对应的可组合函数。
 */
internal class ScreenLambda(
    private val kind: Int,
    private val held: Any?,
    private val checked: Boolean,
    private val count: Int,
    private val onClick: () -> Unit,
    private val size: Float,
    private val changed: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * Needed because held is cast to a function type, which cannot be checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer?, p2: Int) {
        when (kind) {
            // Kind 0 treats held as the Modifier; other kinds treat it as a one-argument callback,
            // so a held of the wrong type throws ClassCastException. OR-ing 1 into changed marks
            // the call as forced.
            0 -> ToggleCountButton(checked, count, onClick, held as Modifier, size, p1, updateChangedFlags(changed or 1))
            else -> ComposeHelpers.ToggleCountBar(checked, count, onClick, size, held as (Any?) -> Unit, p1, updateChangedFlags(changed or 1))
        }
    }
}
