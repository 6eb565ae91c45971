/*
 * A two-argument callback that writes each value into its own MutableIntState, so one call updates
 * both states.
 */
package app.coach.ui2

import androidx.compose.runtime.MutableIntState

// 把收到的两个整数分别写进两个状态。
class IntPairSetterLambda(val first: MutableIntState, val second: MutableIntState, val arity: Int) : (Int, Int) -> Unit {
    override fun invoke(firstValue: Int, secondValue: Int) {
        when (arity) {
            0 -> {

                // The first argument goes to first and the second to second, in that order.
                first.intValue = firstValue
                second.intValue = secondValue

            }
            else -> {

                first.intValue = firstValue
                second.intValue = secondValue
            }
        }
    }
}
