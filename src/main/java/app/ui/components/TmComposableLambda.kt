/*
 * Captures every argument of one ComposeHelpers.TmButton call so the button can be run later with
 * a composer and an int. The int is only cast, and defaults is passed on untouched.
 */
package app.ui.components

import kotlin.jvm.internal.Lambda

public class TmComposableLambda(
    public val text: String?,
    public val onClick: (() -> Any?)?,
    public val modifier: j1.p?,
    public val buttonVariant: TmButtonVariant?,
    public val buttonSize: TmButtonSize?,
    public val item: Boolean,
    public val drawItem: Boolean,
    public val icon: w1.f_2?,
    public val top: Boolean,
    public val enabled: Boolean,
    public val style: Boolean,
    public val changed: Int,
    public val defaults: Int,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        val composer = p1 as x0.m_2
        (p2 as Number).toInt()
        // Bit 1 is set before conversion: a changed value of 6 becomes 7, and an odd value stays
        // the same.
        val updatedChanged = x0.d_2.a0(this.changed or 1)
        ComposeHelpers.TmButton(
            this.text,
            this.onClick,
            this.modifier,
            this.buttonVariant,
            this.buttonSize,
            this.item,
            this.drawItem,
            this.icon,
            this.top,
            this.enabled,
            this.style,
            composer,
            updatedChanged,
            this.defaults,
        )
        return Unit
    }
}
