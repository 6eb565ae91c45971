/*
 * Maps its second argument, a ListScrollState, to a list of the y0_2.f() values from
 * scrollPosition's listeners and result fields, and ignores the first argument.
 */
package app.callbacks

import kotlin.jvm.internal.Lambda
import x0.y0_2

class SizePairMapper(arity: Int) : Lambda<Any?>(arity), (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val listState = p2 as ListScrollState
        return listOf(
            (listState.scrollPosition.listeners as y0_2).f(),
            (listState.scrollPosition.result as y0_2).f()
        )
    }

    companion object {
        /**
         * A shared instance with arity 2.
         */
        @JvmField
        val instance = SizePairMapper(2)
    }
}
