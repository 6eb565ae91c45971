/*
 * Packs three no-argument actions, and variant decides which one runs. Variants 0 and 1 move base
 * down or up by offset, clamp the result with AppHelpers.coerceInRange against the stored bh.h_2,
 * and pass it to the stored callback. Any other variant returns an "Expected … but got …" message.
 * The second constructor always picks variant 2 and pairs a wh.q_2 with a String.
 */
package app.ui.components

import com.cyrovia.app.data.repository.AppHelpers
import kotlin.jvm.internal.Lambda

public class OffsetActionLambda : Lambda<Any?>, Function0<Any?> {
    public val variant: Int
    public val subject: Any?
    public val base: Int
    public val offset: Int
    public val payload: Any?

    public constructor(callback: Function1<*, *>?, base: Int, offset: Int, range: bh.h_2?, variant: Int) : super(0) {
        this.variant = variant
        subject = callback
        this.base = base
        this.offset = offset
        payload = range
    }

    public constructor(expectation: wh.q_2?, text: String?, base: Int, offset: Int) : super(0) {
        variant = 2
        subject = expectation
        payload = text
        this.base = base
        this.offset = offset
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (this.variant) {
            0 -> {
                (this.subject as Function1<Any?, Any?>).invoke(AppHelpers.coerceInRange(this.base - this.offset, this.payload as bh.h_2))
                return Unit
            }

            1 -> {
                (this.subject as Function1<Any?, Any?>).invoke(AppHelpers.coerceInRange(this.base + this.offset, this.payload as bh.h_2))
                return Unit
            }

            else -> {
                val expected = (this.subject as wh.q_2).a
                val text = this.payload as String
                // The slice takes offset + 1 characters starting at base; for example, base 4 and
                // offset 2 take the characters at indices 4 to 6.
                return "Expected " + expected + " but got " + text.subSequence(this.base, this.offset + this.base + 1).toString()
            }
        }
    }
}
