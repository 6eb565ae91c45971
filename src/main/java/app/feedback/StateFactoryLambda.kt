/*
 * Supplies initial values for remembered state, chosen by kind. Kind 0 returns Unit, kind 2 a
 * state holding null, and kind 3 a state holding a new SettingsDraft. Kind 1, kind 4 and any other
 * kind return a state holding false. Every call creates a new state object, so the shared
 * companion instances never share state between callers.
 */
package app.feedback

import androidx.compose.runtime.mutableStateOf
import kotlin.jvm.internal.Lambda

/** Factory for initial values and mutable states; [kind] selects the value. */
class StateFactoryLambda(arity: Int, @JvmField val kind: Int) : Lambda<Any?>(arity), () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> Unit
            1 -> mutableStateOf(false)
            2 -> mutableStateOf<Any?>(null)
            3 -> mutableStateOf(SettingsDraft())
            else -> mutableStateOf(false)
        }
    }

    companion object {
        /**
         * All five shared instances use arity 0 and differ only in kind.
         */
        @JvmField val NO_OP = StateFactoryLambda(0, 0)
        @JvmField val HIDDEN = StateFactoryLambda(0, 1)
        @JvmField val EMPTY = StateFactoryLambda(0, 2)
        @JvmField val DRAFT = StateFactoryLambda(0, 3)
        @JvmField val COLLAPSED = StateFactoryLambda(0, 4)
    }
}
