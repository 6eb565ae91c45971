package ui

import androidx.compose.runtime.MutableState

/**
 * Hands a pending value to its callback once: the callback runs only while the state holds a
 * value, and the state is cleared afterwards so the same value is not handled twice.
 */
fun handleStateCallback(callback: () -> Unit, state: MutableState<Any?>) {
    if (state.value != null) {
        callback()
        state.value = null
    }
}
