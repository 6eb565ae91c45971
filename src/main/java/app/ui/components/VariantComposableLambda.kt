/*
 * Holds the arguments for one Steppers.NumberStepper call and replays it when invoked with a
 * composer and an int. NumberStepper receives value, onValueChange, range, step, label,
 * description, suffix and onValueCommit, then the composer, the changed mask with bit 1 set, and
 * defaults.
 */
package app.ui.components

import kotlin.jvm.internal.Lambda

public class VariantComposableLambda(
    public val value: Int,
    public val onValueChange: Function1<*, *>?,
    public val range: bh.h_2?,
    modifier: j1.p?,
    public val step: Int,
    public val label: String?,
    public val description: String?,
    public val suffix: String?,
    public val onValueCommit: Function1<*, *>?,
    public val changed: Int,
    public val defaults: Int,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        val composer = p1 as x0.m_2
        (p2 as Number).toInt()
        val updatedChanged = x0.d_2.a0(this.changed or 1)
        Steppers.NumberStepper(
            this.value,
            this.onValueChange,
            this.range,
            this.step,
            this.label,
            this.description,
            this.suffix,
            this.onValueCommit,
            composer,
            updatedChanged,
            this.defaults,
        )
        return Unit
    }
}
