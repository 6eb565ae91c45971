/*
 * Supplies factories that each create a new structurally compared MutableState<Boolean>, set to
 * true for index 0 and to false for any other index.
 */
package app.di.factory

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy

/**
 * Factories for remembered Boolean states, initialised to true or false.
 */
class BoolProvider(private val index: Int) : () -> Any {
    /**
     * These are shared instances, but each invoke still returns a separate state object.
     */
    companion object {
        val TRUE_PROVIDER = BoolProvider(0)
        val FALSE_PROVIDER = BoolProvider(1)
    }

    override fun invoke(): Any {
        return when (index) {
            0 -> mutableStateOf(true, structuralEqualityPolicy())
            else -> mutableStateOf(false, structuralEqualityPolicy())
        }
    }
}
