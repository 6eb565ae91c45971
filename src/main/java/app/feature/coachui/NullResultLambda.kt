/*
 * A zero-argument lambda that returns null whatever its kind; the companion holds three shared
 * instances that differ only in kind.
 */
package app.feature.coachui

import kotlin.jvm.internal.Lambda

class NullResultLambda(arity: Int, private val kind: Int) : Lambda<Any?>(arity), () -> Any? {
    override fun invoke(): Any? = null

    companion object {
        val FIRST_NULL = NullResultLambda(0, 0)
        val SECOND_NULL = NullResultLambda(0, 1)
        val THIRD_NULL = NullResultLambda(0, 2)
    }
}
