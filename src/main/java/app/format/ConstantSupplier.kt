/*
 * Each companion instance is a zero-argument function that returns one fixed value picked by its
 * index, and any index above 4 yields DefaultValue.instance.
 */
package app.format

import app.theme.ColorSchemeTokens
import state.IntHolder

/**
 * 按序号返回固定的值。
 */
class ConstantSupplier(arity: Int, val index: Int) : kotlin.jvm.internal.Lambda<Any?>(arity), Function0<Any?> {

    override fun invoke(): Any? = when (index) {
        0 -> 1.0f
        1 -> null
        2 -> IntHolder(0)
        3 -> ColorSchemeTokens.lightColorScheme
        4 -> false
        else -> DefaultValue.instance
    }

    companion object {

        val one = ConstantSupplier(0, 0)


        val nothing = ConstantSupplier(0, 1)


        /**
         * Every invoke builds a new IntHolder(0), so callers never share one.
         */
        val freshObject = ConstantSupplier(0, 2)


        val emptyValue = ConstantSupplier(0, 3)


        val falseValue = ConstantSupplier(0, 4)


        val defaultValue = ConstantSupplier(0, 5)
    }
}
