/*
 * Replays ComposeHelpers.ValueIndicator with a stored Long value and Float scale, passing the
 * composer and a mask derived from the constant 1.
 */
package app.ui.components

import kotlin.jvm.internal.Lambda

public class TimedContentLambda(
    private val value: Long,
    changed: Int,
    private val scale: Float,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        val composer = p1 as x0.m_2
        (p2 as Number).toInt()
        val updatedChanged = x0.d_2.a0(1)
        ComposeHelpers.ValueIndicator(value, scale, composer, updatedChanged)
        return Unit
    }
}
