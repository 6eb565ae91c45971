/*
 * Error variant of CircleUiState that carries only a message string.
 */
package app.circles.ui

data class Error(val message: String) : CircleUiState()
