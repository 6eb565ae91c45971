/*
 * Sets selectedFlag to false, then launches the picker with the current selectedItems as its input
 * array, whatever the index.
 */
package app.feed2

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState

class ClearSelectionAction(
    val picker: ActivityResultLauncher<Array<String>>,
    val selectedFlag: MutableState<Boolean>,
    val selectedItems: MutableState<List<String>>,
    val index: Int,
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0, 1 -> {
                selectedFlag.value = false
                // toTypedArray builds a new array from the list, because launch takes
                // Array<String>; an empty selection launches with an empty array.
                val os = selectedItems.value.toTypedArray()
                picker.launch(os)
            }
            else -> {
                selectedFlag.value = false
                val os = selectedItems.value.toTypedArray()
                picker.launch(os)
            }
        }
    }
}
