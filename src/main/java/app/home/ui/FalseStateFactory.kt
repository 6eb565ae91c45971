/*
 * Supplies a new Compose mutable state set to false each time it is invoked.
 */
package app.home.ui

import androidx.compose.runtime.mutableStateOf

object FalseStateFactory : Function0<Any> {
    override fun invoke(): Any = mutableStateOf(false)
}
