/*
 * Supplies the starting values for circle-screen state and callbacks. Each shared instance in the
 * companion carries a factory id, and calling it builds the value for that id. State ids produce a
 * new Compose state holder on every call, while the callback ids just return Unit, so callers of
 * the shared instances never share one state object.
 */
package app.circles.ui

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

/** Initial state values and no-op callbacks used on the circle screens, selected by [factoryId]. */
class CircleDefaultActions(val factoryId: Int) : () -> Any? {

    /**
     * Each call creates a fresh holder, so ids 0, 1, 2, 3, 7 and 10 never hand back the same
     * object twice. Ids 4, 5, 6, 8 and 9 return Unit. Id 11, and any id not listed, falls through
     * to a new empty-string state.
     */
    override fun invoke(): Any? {
        return when (factoryId) {
            INT_ZERO_STATE -> mutableIntStateOf(0)
            BOOLEAN_STATE_1 -> mutableStateOf(false)
            BOOLEAN_STATE_2 -> mutableStateOf(false)
            STRING_STATE_1 -> mutableStateOf("")
            UNIT_STATE_1 -> Unit
            UNIT_STATE_2 -> Unit
            UNIT_STATE_3 -> Unit
            BOOLEAN_STATE_3 -> mutableStateOf(false)
            UNIT_STATE_4 -> Unit
            UNIT_STATE_5 -> Unit
            STRING_STATE_2 -> mutableStateOf("")
            else -> mutableStateOf("")
        }
    }

    companion object {
        const val INT_ZERO_STATE = 0
        const val BOOLEAN_STATE_1 = 1
        const val BOOLEAN_STATE_2 = 2
        const val STRING_STATE_1 = 3
        const val UNIT_STATE_1 = 4
        const val UNIT_STATE_2 = 5
        const val UNIT_STATE_3 = 6
        const val BOOLEAN_STATE_3 = 7
        const val UNIT_STATE_4 = 8
        const val UNIT_STATE_5 = 9
        const val STRING_STATE_2 = 10
        const val STRING_STATE_3 = 11

        /**
         * Prebuilt instances, one per id, exposed as plain static fields for Java callers.
         */
        @JvmField val intZeroState = CircleDefaultActions(INT_ZERO_STATE)
        @JvmField val booleanState1 = CircleDefaultActions(BOOLEAN_STATE_1)
        @JvmField val booleanState2 = CircleDefaultActions(BOOLEAN_STATE_2)
        @JvmField val stringState1 = CircleDefaultActions(STRING_STATE_1)
        @JvmField val unitState1 = CircleDefaultActions(UNIT_STATE_1)
        @JvmField val unitState2 = CircleDefaultActions(UNIT_STATE_2)
        @JvmField val unitState3 = CircleDefaultActions(UNIT_STATE_3)
        @JvmField val booleanState3 = CircleDefaultActions(BOOLEAN_STATE_3)
        @JvmField val unitState4 = CircleDefaultActions(UNIT_STATE_4)
        @JvmField val unitState5 = CircleDefaultActions(UNIT_STATE_5)
        @JvmField val stringState2 = CircleDefaultActions(STRING_STATE_2)
        @JvmField val stringState3 = CircleDefaultActions(STRING_STATE_3)
    }
}
