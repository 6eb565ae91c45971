package app.ui

import g2.x0_2
import g2.y0_2

class OffsetLayoutLambda(
    private val offset: Int,
    private val kind: Int,
    private val placeable: y0_2
) : Function1<x0_2, Unit> {
    override fun invoke(scope: x0_2): Unit {
        // All four kinds place the placeable identically at x 0, y -offset. For example, offset 8
        // gives y -8.
        when (kind) {
            0 -> {
                val i = -offset
                x0_2.e(scope, placeable, 0, i)
            }
            1 -> {
                val i = -offset
                x0_2.e(scope, placeable, 0, i)
            }
            2 -> {
                val i = -offset
                x0_2.e(scope, placeable, 0, i)
            }
            else -> {
                val i = -offset
                x0_2.e(scope, placeable, 0, i)
            }
        }
    }
}
