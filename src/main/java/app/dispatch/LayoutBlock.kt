/*
 * Places the captured placeable into the scope passed to invoke, using h, i or e of g2.x0_2 at (0,
 * 0) depending on switchId, except in branch 2, which computes its own offset.
 */
package app.dispatch

import kotlin.jvm.internal.Lambda

class LayoutBlock(val placeable: g2.y0_2, val switchId: Int) : Lambda<Unit>(1), Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (switchId) {
            2 -> {
                val scope = p1 as g2.x0_2
                // The offset is used only when scope.c() is not Ltr and scope.d() is nonzero. With
                // d() = 100 and a placeable b of 40, xe.v_2.g receives 60 and 0.
                if (scope.c() != d3.k_2.Ltr && scope.d() != 0) {
                    val end = scope.d() - placeable.b
                    val start = 0
                    val offset = xe.v_2.g(end - start, start)
                    g2.x0_2.a(scope, placeable)
                    placeable.n0(d3.h_2.d(offset, placeable.f), 0f, null)
                } else {
                    g2.x0_2.a(scope, placeable)
                    placeable.n0(d3.h_2.d(0L, placeable.f), 0f, null)
                }
            }
            1, 3, 4, 8, 10, 7 -> g2.x0_2.h(p1 as g2.x0_2, placeable, 0, 0)
            6 -> g2.x0_2.i(p1 as g2.x0_2, placeable, 0, 0)
            0 -> g2.x0_2.h(p1 as g2.x0_2, placeable, 0, 0)
            11, 9, 12, 13, 14 -> g2.x0_2.e(p1 as g2.x0_2, placeable, 0, 0)
            5 -> {
                val layout = p1 as g2.x0_2
                g2.x0_2.e(layout, placeable, 0, 0)
            }
            else -> g2.x0_2.h(p1 as g2.x0_2, placeable, 0, 0)
        }
    }
}
