/*
 * Variant 0 converts a Number to Long; others only check for Boolean, returning Unit.
 */
package app.ui

class ValueConverterLambda(private val variant: Int) : Function1<Any?, Any> {
    override fun invoke(value: Any?): Any =
        when (variant) {
            0 -> (value as Number).toLong()
            else -> {
                value as Boolean
                Unit
            }
        }
}
