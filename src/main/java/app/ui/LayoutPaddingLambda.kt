/*
 * Widens the incoming constraints by basePadding plus extraPadding when d3.a_2.c accepts them,
 * passes them to measurable.H, then reports that result's height minus the padding. Placement goes
 * to PlaceableOffsetLambda with basePadding and 0.
 */
package app.ui

import g2.n0
import g2.q0
import kotlin.jvm.internal.Lambda

class LayoutPaddingLambda(
    val basePadding: Int,
    val extraPadding: Int,
) : Lambda<Any>(3), Function3<q0, n0, d3.a_2, Any> {
    override fun invoke(layout: q0, measurable: n0, constraints: d3.a_2): Any {
        // Packed constraint bits of the value class
        val packed = constraints.a
        // With basePadding 8 and extraPadding 4 this is 12, added to both rebuilt values and taken
        // off the height.
        val padding = basePadding + extraPadding
        val placeable = measurable.H(
            if (d3.a_2.c(packed)) {
                d3.a_2.a(
                    packed,
                    0,
                    0,
                    d3.a_2.i(packed) + padding,
                    d3.a_2.g(packed) + padding,
                    3,
                )
            } else {
                // When the check fails, the packed value passes through unchanged.
                packed
            },
        )
        val contentWidth = placeable.b
        val contentHeight = placeable.c
        // The clamp keeps the height non-negative: a height of 10 with padding 12 gives 0 rather
        // than -2.
        val heightWithoutExtraPadding = (contentHeight - padding).coerceAtLeast(0)
        return layout.Y(
            contentWidth,
            heightWithoutExtraPadding,
            jg.w_2.b,
            PlaceableOffsetLambda(basePadding, 0, placeable),
        )
    }
}
