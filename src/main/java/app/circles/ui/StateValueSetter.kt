/*
 * Callback that writes its fixed integer into the given state on every invocation.
 */
package app.circles.ui

import androidx.compose.runtime.MutableState

private class StateValueSetter(private val value: Int, private val state: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        state.value = value
    }
}
