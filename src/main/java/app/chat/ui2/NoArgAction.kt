/*
 * Shared zero-argument callbacks, kept as companion constants, that either return Unit or produce
 * a Boolean Compose state starting at false.
 */
package app.chat.ui2

import androidx.compose.runtime.mutableStateOf

/** 无参回调：按 [mode] 返回空操作结果，或新建一个初值为 false 的状态。 */
class NoArgAction(private val mode: Int) : () -> Any {
    override fun invoke(): Any = when (mode) {
        0 -> Unit
        // Each call builds a new state, so results of separate calls never share a value; modes 0,
        // 3 and any other value return Unit.
        1 -> mutableStateOf(false)
        2 -> mutableStateOf(false)
        else -> Unit
    }

    companion object {
        @JvmField val NO_OP = NoArgAction(0)
        @JvmField val FALSE_STATE = NoArgAction(1)
        @JvmField val SECOND_FALSE_STATE = NoArgAction(2)
        @JvmField val SECOND_NO_OP = NoArgAction(3)
    }
}
