/*
 * Function object that formats a Double with Kotlin's toString, shared through one INSTANCE.
 */
package app.coroutine

import kotlin.jvm.internal.Lambda

class DoubleToStringLambda : Lambda<String>(1), Function1<Double, String> {
    override fun invoke(n: Double): String {
        return n.toString()
    }

    companion object {
        @JvmField
        val INSTANCE = DoubleToStringLambda()
    }
}
