/*
 * Factory for a new mutable Boolean state that starts false and is compared structurally.
 */
package app.feedback2

import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.runtime.mutableStateOf

object InitialFalseState : () -> Any {
    override fun invoke(): Any = mutableStateOf(false, structuralEqualityPolicy())
}
