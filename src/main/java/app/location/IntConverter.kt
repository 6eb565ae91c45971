/*
 * Converts a Number according to a kind code: 0 gives a decimal string, 2 and 3 give the negated
 * Int, and 1 or any other code gives the Int. The companion keeps one shared instance for each
 * code.
 */
package app.location

import kotlin.jvm.internal.Lambda

class IntConverter(arity: Int, val kind: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {

    /**
     * toInt truncates the value: 3.9 becomes "3" for kind 0 and -3 for kinds 2 and 3. A non-Number
     * value makes the cast throw.
     */
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> (value as Number).toInt().toString()
            1 -> (value as Number).toInt()
            2 -> -(value as Number).toInt()
            3 -> -(value as Number).toInt()
            else -> (value as Number).toInt()
        }
    }

    companion object {
        val TO_STRING = IntConverter(1, 0)

        val TO_INT = IntConverter(1, 1)

        val NEGATED = IntConverter(1, 2)

        val NEGATED_ALT = IntConverter(1, 3)

        val TO_INT_DEFAULT = IntConverter(1, 4)
    }
}
