/*
 * Builds a layout result from a measured size. The width gains e and the height gains f, each sum
 * is checked against the packed constraints d through dh.m_2.N and dh.m_2.L, and c.c.Y receives
 * both results with an empty map and the placement block. Every value of b runs these same steps.
 */
package b0

import kotlin.jvm.internal.Lambda

/**
 * Layout callback that adds the padding to the measured size, constrains it and lays out; [b] selects the variant.
 */
class q_2(
    @JvmField val c: c0.q0,
    @JvmField val d: Long,
    @JvmField val e: Int,
    @JvmField val f: Int,
    @JvmField val b: Int,
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(width: Any?, height: Any?, placement: Any?): Any? =
        when (b) {
            0 -> {
                val widthValue = (width as Number).toInt()
                val heightValue = (height as Number).toInt()
                val placementBlock = placement as Function1<Any?, Unit>
                // For example, a width of 100 with e of 16 gives 116 before N applies the
                // constraints; the height is padded the same way with f.
                val paddedWidth = widthValue + e
                val constraints = this.d
                val constrainedWidth = dh.m_2.N(paddedWidth, constraints)
                val constrainedHeight = dh.m_2.L(heightValue + f, constraints)
                c.c.Y(constrainedWidth, constrainedHeight, emptyMap(), placementBlock)
            }

            else -> {
                val widthValue = (width as Number).toInt()
                val heightValue = (height as Number).toInt()
                val placementBlock = placement as Function1<Any?, Unit>
                val paddedWidth = widthValue + e
                val constraints = this.d
                val constrainedWidth = dh.m_2.N(paddedWidth, constraints)
                val constrainedHeight = dh.m_2.L(heightValue + f, constraints)
                c.c.Y(constrainedWidth, constrainedHeight, emptyMap(), placementBlock)
            }
        }
}
