/*
 * Runs the stored action on invoke only when shouldRun matches the polarity that kind selects.
 */
package app.coach.ui2

import kotlin.jvm.internal.Lambda

/** 按条件执行 action 的 lambda;kind 为 3 时在 shouldRun 为真时执行,其余在为假时执行。 */
class ConditionalAction(
    private val shouldRun: Boolean,
    private val action    : () -> Unit,
    private val kind:     Int,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        when (kind) {
            // For example, kind 3 with shouldRun true runs the action, but kind 0 with shouldRun
            // true does not.
            3 -> if ( shouldRun) action()
            else -> if (!shouldRun) action()
        }
    }
}
