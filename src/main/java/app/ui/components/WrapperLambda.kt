/*
 * Replays one of three composables, chosen by variant. Variant 0 calls ComposeHelpers.ActionRow,
 * variant 1 calls ComposeHelpers.LabeledContent, and any other value calls r0.i_2.a. The untyped
 * fields subject, extra, label and slot carry different argument types per variant, so the casts
 * in invoke depend on which constructor filled them. Every branch casts the first argument to
 * x0.m_2 and sets bit 1 on changed before passing it through x0.d_2.a0.
 */
package app.ui.components

import kotlin.jvm.internal.Lambda

public class WrapperLambda : Lambda<Any?>, Function2<Any?, Any?, Any?> {
    public val variant: Int
    public val subject: Any?
    public val modifier: j1.p?
    public val extra: Any?
    public val label: Any?
    public val slot: Any?
    public val changed: Int
    public val defaults: Int

    /**
     * Here the caller supplies the variant. Variant 1 expects subject, extra and label to be
     * Strings, while any value above 1 expects subject to be a Boolean and extra a u.q1_2. Passing
     * 0 makes invoke cast subject to ItemModel.
     */
    public constructor(
        subject: Any?,
        modifier: j1.p?,
        extra: Any?,
        label: String?,
        content: f1.b_2?,
        changed: Int,
        defaults: Int,
        variant: Int,
    ) : super(2) {
        this.variant = variant
        this.subject = subject
        this.modifier = modifier
        this.extra = extra
        this.label = label
        slot = content
        this.changed = changed
        this.defaults = defaults
    }

    public constructor(
        item: ItemModel?,
        onClick: (() -> Any?)?,
        modifier: j1.p?,
        options: ItemOptions?,
        trailingModifier: j1.p?,
        changed: Int,
        defaults: Int,
    ) : super(2) {
        // This constructor always sets variant 0; label holds the trailing modifier and slot holds
        // the ItemOptions.
        variant = 0
        subject = item
        extra = onClick
        this.modifier = modifier
        slot = options
        label = trailingModifier
        this.changed = changed
        this.defaults = defaults
    }

    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        when (this.variant) {
            0 -> {
                val composer = p1 as x0.m_2
                (p2 as Number).toInt()
                val item = this.subject as ItemModel?
                val onClick = this.extra as (() -> Any?)?
                val options = this.slot as ItemOptions?
                val trailingModifier = this.label as j1.p?
                val updatedChanged = x0.d_2.a0(this.changed or 1)
                ComposeHelpers.ActionRow(item, onClick, this.modifier, options, trailingModifier, composer, updatedChanged, this.defaults)
                return Unit
            }

            1 -> {
                val composer = p1 as x0.m_2
                (p2 as Number).toInt()
                val text = this.subject as String?
                val secondText = this.extra as String?
                val thirdText = this.label as String?
                val content = this.slot as f1.b_2?
                val updatedChanged = x0.d_2.a0(this.changed or 1)
                ComposeHelpers.LabeledContent(text, this.modifier, secondText, thirdText, content, composer, updatedChanged, this.defaults)
                return Unit
            }

            else -> {
                val composer = p1 as x0.m_2
                (p2 as Number).toInt()
                val flag = this.subject as Boolean?
                val animationSpec = this.extra as u.q1_2?
                val text = this.label as String?
                val content = this.slot as f1.b_2?
                val updatedChanged = x0.d_2.a0(this.changed or 1)
                r0.i_2.a(flag, this.modifier, animationSpec, text, content, composer, updatedChanged, this.defaults)
                return Unit
            }
        }
    }
}
