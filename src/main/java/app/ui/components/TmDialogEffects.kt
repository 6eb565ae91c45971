package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import app.format.LocalStatusBarState
import app.format.TmStatusBarOverride

/**
 * While a dialog's scrim covers the screen, the system bars show light icons over it: the
 * dialog pushes a status bar override and takes it back when it leaves.
 */
@Composable
fun TmDialogEffects() {
    val state = LocalStatusBarState.current ?: return
    val key = remember { Any() }
    DisposableEffect(state, key) {
        val entry = Triple<Any, Any, TmStatusBarOverride>(key, "tmDialog", TmStatusBarOverride(true, true, null, null))
        state.overrides.add(entry)
        onDispose { state.overrides.remove(entry) }
    }
}
