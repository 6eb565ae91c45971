/*
 * Error case of CircleState that carries a message string.
 */
package app.circles.ui

internal data class CircleErrorState(
    val message: String,
) : CircleState() {
    override fun toString(): String = "Error(message=$message)"
}
