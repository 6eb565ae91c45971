/*
 * Stores the arguments of one call to a.a_2.c and, when invoked with a composer, passes them all
 * back into that function along with adjusted change flags. The instance never changes, so each
 * invocation repeats the same call with the same captured values.
 */
package b0

import kotlin.jvm.internal.Lambda

/**
 * Restart callback that calls the list composable again with the captured arguments.
 */
class p(
    @JvmField val b: j1.p,
    @JvmField val c: c0_2,
    @JvmField val d: a0.n1_2,
    @JvmField val e: Boolean,
    @JvmField val f: x.y0_2,
    @JvmField val g: Boolean,
    @JvmField val h: j1.e_2,
    @JvmField val i: a0.g_2,
    @JvmField val j: j1.f_2,
    @JvmField val k: a0.e_2,
    @JvmField val l: Function1<Any?, Unit>,
    @JvmField val m: Int,
    @JvmField val n: Int,
    @JvmField val o: Int,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    /**
     * m is ORed with 1 before x0.d_2.a0, so its lowest bit is always set; n goes through a0 as is,
     * o is passed unchanged, and the second argument is ignored.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val currentComposer = composer as x0.m_2
        val changedFlags = x0.d_2.a0(m or 1)
        val changedFlags1 = x0.d_2.a0(n)
        val defaults = this.o
        a.a_2.c(b, c, d, e, f, g, h, i, j, k, l, currentComposer, changedFlags, changedFlags1, defaults)
        return Unit
    }
}
