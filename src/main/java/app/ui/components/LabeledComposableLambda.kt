/*
 * Holds every argument of one ComposeHelpers.TmFieldRow call so the row can be run later as a
 * two-argument function that takes a composer and an int. invoke casts the first argument to
 * x0.m_2 and casts the int to Number without using it further. It then forwards the stored fields
 * together with two change masks built from the stored values.
 */
package app.ui.components

import kotlin.jvm.internal.Lambda

public class LabeledComposableLambda(
    public val text: String?,
    public val onClick: (() -> Any?)?,
    public val modifier: j1.p?,
    public val subtitle: String?,
    public val icon: w1.f_2?,
    public val trailingText: String?,
    public val prev: Boolean,
    public val item: Boolean,
    public val enabled: Boolean,
    public val selected: Boolean,
    public val compact: Boolean,
    public val lines: Int,
    public val padding: a0.n1_2?,
    public val changed: Int,
    public val secondaryChanged: Int,
    public val defaults: Int,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        val composer = p1 as x0.m_2
        (p2 as Number).toInt()
        // Only the primary mask gets bit 1 set before it goes through x0.d_2.a0; secondaryChanged
        // goes through exactly as stored, and defaults is passed on untouched.
        val updatedChanged = x0.d_2.a0(this.changed or 1)
        val updatedSecondaryChanged = x0.d_2.a0(this.secondaryChanged)
        ComposeHelpers.TmFieldRow(
            this.text,
            this.onClick,
            this.modifier,
            this.subtitle,
            this.icon,
            this.trailingText,
            this.prev,
            this.item,
            this.enabled,
            this.selected,
            this.compact,
            this.lines,
            this.padding,
            composer,
            updatedChanged,
            updatedSecondaryChanged,
            this.defaults,
        )
        return Unit
    }
}
