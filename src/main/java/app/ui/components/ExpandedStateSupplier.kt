/*
 * rememberSaveable initializer for ToggleIcon: each call returns a fresh MutableState that starts
 * at expanded.
 */
package app.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class ExpandedStateSupplier(val expanded: Boolean) : () -> MutableState<Boolean> {
  override fun invoke(): MutableState<Boolean> = mutableStateOf(expanded)
}
