/*
 * Feedback state that holds an error message and prints as Error.
 */
package app.ui.compose2

internal data class ErrorPhase(
    val message: String
) : FeedbackState {
    override fun toString(): String = "Error(message=$message)"
}
