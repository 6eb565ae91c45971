/*
 * Re-runs TextLabel or ComposeHelpers.renderSheetContent with the stored text, modifier and
 * enabled flag whenever Compose restarts the call, and always forces that call to run.
 */
package app.coach.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.ui.components.ComposeHelpers

/**
 * Sheet 内容的重组回调:按 [kind] 重新调用对应组件。
 *
 * kind:
 *  - 0 = TextLabel
 *  - 其他 = renderSheetContent
 */
class SheetContentWrapper(
    val text: String,
    val modifier: Modifier,
    val enabled: Boolean,
    val changedBits: Int,
    val defaultMask: Int,
    val kind: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        // Bit 0 stops the restarted call from being skipped. defaultMask is passed through
        // untouched.
        val changed = updateChangedFlags(changedBits or 1)
        when (kind) {
            0 -> TextLabel(text, modifier, enabled, composer, changed, defaultMask)
            else -> ComposeHelpers.renderSheetContent(text, modifier, enabled, composer, changed, defaultMask)
        }
    }
}
