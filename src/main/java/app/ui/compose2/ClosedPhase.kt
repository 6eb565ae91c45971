/*
 * Feedback state that holds a closing message and prints as Closed.
 */
package app.ui.compose2

internal data class ClosedPhase(
    val message: String
) : FeedbackState {
    override fun toString(): String = "Closed(message=$message)"
}
