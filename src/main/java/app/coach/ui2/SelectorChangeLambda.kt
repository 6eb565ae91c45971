/*
 * Applies an integer picked in a selector to three int states. Any kind other than SAVE_PREFERENCE
 * stores the pick in primaryState and resets both other states to 0. SAVE_PREFERENCE instead
 * writes the pick to firstState while primary is 0, and to secondState otherwise.
 */
package app.coach.ui2

import androidx.compose.runtime.MutableIntState

internal class SelectorChangeLambda(
    private val primaryState: MutableIntState,
    private val firstState: MutableIntState,
    private val secondState: MutableIntState,
    private val kind: Int,
) : (Any?) -> Unit {
    companion object {
        const val SAVE_PREFERENCE = 0
        const val UPDATE_PRIMARY = 1
    }

    override fun invoke(value: Any?) {
        // The value must be a Number, and it is truncated to Int, so 2.9 becomes 2.
        val selected = (value as Number).toInt()
        when (kind) {
            SAVE_PREFERENCE -> {
                if (primaryState.intValue == 0) {
                    firstState.intValue = selected
                } else {
                    secondState.intValue = selected
                }
            }
            else -> {
                primaryState.intValue = selected
                firstState.intValue = 0
                secondState.intValue = 0
            }
        }
    }
}
