/*
 * Variant 0 yields a new false MutableState; other variants yield Unit.
 */
package app.ui

import androidx.compose.runtime.mutableStateOf

class DefaultStateProvider(private val variant: Int) : Function0<Any> {
    override fun invoke(): Any =
        when (variant) {
            0 -> mutableStateOf(false)
            else -> Unit
        }
}
