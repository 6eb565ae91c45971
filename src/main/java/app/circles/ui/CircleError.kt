/*
 * A CircleUiResult failure holding one message; toString prints it as Error(message=...).
 */
package app.circles.ui

data class CircleError(
    val message: String,
) : CircleUiResult() {
    override fun toString(): String = "Error(message=$message)"
}
