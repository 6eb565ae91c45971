/*
 * Adapts a single Int callback onto the two-argument editMode, reading editingId at call time.
 */
package app.ui.components

import androidx.compose.runtime.MutableState

class ValueChangeLambda(
    val editMode: (Int, Int) -> Unit,
    val editingId: MutableState<Int>,
    val variant: Int
) : (Int) -> Unit {

    override fun invoke(it: Int) {
        // Variant 0 passes the value first. Other variants pass editingId first and the value
        // times five, so 3 becomes (editingId, 15).
        when (variant) {
            0 -> editMode(it, editingId.value)
            else -> editMode(editingId.value, it * 5)
        }
    }
}
