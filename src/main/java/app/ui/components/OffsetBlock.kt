package app.ui.components

import kotlin.jvm.internal.Lambda

// Horizontal offset that centers an element of the given width on startX.
class OffsetBlock(private val startX: Float, private val width: Float) :
    Lambda<d3.h_2>(1), Function1<d3.b_2, d3.h_2> {
    /**
     * startX 100 and width 40 give x 80; the second coordinate is always 0.
     */
    override operator fun invoke(offset: d3.b_2): d3.h_2 =
        d3.h_2(xe.v_2.g(xg.a_2.c0(startX - width / 2f), 0))
}
