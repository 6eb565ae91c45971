/*
 * Function objects that return a fixed default chosen by kind: null for 0, boolean false for 1,
 * and float zero for every other kind.
 */
package app.ui.components

class DefaultValueProvider(private val kind: Int) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0    -> null
        1    -> java.lang.Boolean.FALSE
        else -> java.lang.Float.valueOf(0f)
    }

    companion object {

        val NULL_PROVIDER = DefaultValueProvider(0)
        val FALSE_PROVIDER = DefaultValueProvider(1)
        val ZERO_PROVIDER = DefaultValueProvider(2)
    }
}
