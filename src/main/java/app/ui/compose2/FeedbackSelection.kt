/*
 * Feedback choices for one key: the selected tag names and a playAgain flag. They default to empty
 * and false.
 */
package app.ui.compose2

data class FeedbackSelection(
    val tags: Set<String> = emptySet(),
    val playAgain: Boolean = false
)
