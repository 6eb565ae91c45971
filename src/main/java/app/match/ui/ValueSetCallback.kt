/*
 * Adapts a one-argument call onto target, cast to y0_2. Every kind except 5 derives an Int from
 * the argument, passes it to i and returns Unit, while kind 5 returns a label string instead. A
 * target that is not a y0_2, or an argument of the wrong type, throws ClassCastException.
 */
package app.match.ui

import x0.y0_2
import kotlin.jvm.internal.Lambda

class ValueSetCallback(
    @JvmField val target: x0.s0_2,
    @JvmField val kind: Int,
) : Lambda<Any>(1), Function1<Any?, Any> {

    override fun invoke(p1: Any?): Any =
        when(kind) {
            0 -> {
                (target as y0_2).i((p1 as Number).toInt())
                Unit
            }
            1 -> {
                (target as y0_2).i((p1 as Number).toInt())
                Unit
            }
            2 -> {
                (target as y0_2).i((p1 as Number).toInt())
                Unit
            }
            3 -> {
                (target as y0_2).i((p1 as Number).toInt())
                Unit
            }
            4 -> {
                (target as y0_2).i((p1 as Number).toInt())
                Unit
            }
            5 -> {
                val v = (p1 as Number).toInt()
                // signed label when the target reports mode 1
                if ((target as y0_2).f() == 1) {
                    // For example 5 gives "+5", while 0 and -3 give "0" and "-3".
                    if (v > 0) "+$v" else v.toString()
                } else {
                    v.toString()
                }
            }
            6 -> {
                (target as y0_2).i((p1 as Number).toInt())
                Unit
            }
            7 -> {
                (target as y0_2).i(((p1 as d3.j).a shr 32).toInt())
                Unit
            }
            // Kind 7 passes the upper 32 bits of a and kind 8 the lower 32 bits, so a =
            // 0x0000000200000003 gives 2 and 3.
            8 -> {
                (target as y0_2).i(((p1 as d3.j).a and 0xffffffffL).toInt())
                Unit
            }
            else -> {
                (target as y0_2).i((p1 as Number).toInt())
                Unit
            }
        }
}
