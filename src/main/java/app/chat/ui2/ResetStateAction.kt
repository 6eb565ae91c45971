/*
 * Sets a shared Compose MutableState to a fixed value chosen by kind when invoked with no
 * arguments, so one class can serve as many different handlers.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState

class ResetStateAction(
    private val state: MutableState<Any?>,
    private val kind: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (kind) {
            0 -> state.value = false
            1 -> state.value = false
            2 -> state.value = null
            // Kinds 3 and 5 go through setToggleValue rather than assigning the value directly.
            3 -> state.setToggleValue(
                true)
            4 -> state.value = true
            5 -> state.setToggleValue(
                true)
            6 -> state.value = 0
            7 -> state.value = null
            8 -> state.value = true
            9 -> state.value = false
            // Kinds 10 to 12 store a string key; the state is typed Any? so Booleans, Ints,
            // Strings and null can share this one class.
            10 -> state.value = "gender"
            11 -> state.value = "hand"
            12 -> state.value = "level"
            13 -> state.value = null
            14 -> state.value = null
            15 -> state.value = null
            16 -> state.value = null
            17 -> state.value = null
            18 -> state.value = null
            19 -> state.value = null
            20 -> state.value = null
            21 -> state.value = true
            22 -> state.value = false
            23 -> state.value = false
            24 -> state.value = null
            else -> state.value = true
        }
    }
}
