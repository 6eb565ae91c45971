/*
 * Create-match event that carries a toast message and prints as Toast.
 */
package app.ui.compose2

import app.feature.match.CreateMatchEvent

internal data class ToastMessage(
    val message: String
) : CreateMatchEvent {
    override fun toString(): String = "Toast(message=$message)"
}
