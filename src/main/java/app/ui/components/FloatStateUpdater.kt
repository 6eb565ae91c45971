/*
 * Callback that writes into a MutableFloatState: kind 0 stores an IntSize's height, and any other
 * kind adds a numeric delta. A mismatched argument type makes the cast throw ClassCastException.
 */
package app.ui.components

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.IntSize

class ComponentUpdaterFloat(
    private val state: MutableFloatState,
    private val kind: Int,
) : (Any) -> Unit {

    override fun invoke(value: Any) {
        when (kind) {
            // Stores a measured height
            0 -> state.floatValue = (value as IntSize).height.toFloat()
            // Adds a delta, never going below zero
            else -> {
                // For example, state 3 and delta −5 give −2, so 0 is stored.
                val next = state.floatValue + (value as Number).toFloat()
                state.floatValue = if (next < 0f) 0f else next
            }
        }
    }
}
