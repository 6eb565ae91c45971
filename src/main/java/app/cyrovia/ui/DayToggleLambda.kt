/*
 * Zero-argument click action with two behaviours picked by constructor. The Function1 form calls
 * the callback with day, but only while checked is false. The state form replaces the Set<Int>
 * state with jg.f0_2.f0 of it when checked is true, and with jg.f0_2.h0 of it otherwise.
 */
package app.cyrovia.ui

import kotlin.jvm.internal.Lambda

class DayToggleLambda private constructor(
    @JvmField val mode: Int,
    @JvmField val checked: Boolean,
    @JvmField val day: Int,
    @JvmField val callback: Any,
) : Lambda<Unit>(0), Function0<Unit> {

    constructor(day: Int, onSelect: Function1<Int, Unit>, checked: Boolean) : this(0, checked, day, onSelect)

    constructor(day: Int, state: x0.u0_2<Set<Int>>, checked: Boolean) : this(1, checked, day, state)

    override fun invoke() {
        if (mode == 0) {
            // With checked true, a click in this form does nothing.
            if (!checked) {
                @Suppress("UNCHECKED_CAST")
                (callback as Function1<Int, Unit>).invoke(day)
            }
            return
        }
        @Suppress("UNCHECKED_CAST")
        val state = callback as x0.u0_2<Set<Int>>
        state.value = if (checked) jg.f0_2.f0(state.value, day) else jg.f0_2.h0(state.value, day)
    }
}
