/*
 * Holds the feedback form's inputs; the defaults give an empty form with no type chosen.
 */
package app.feedback

data class FeedbackForm(
    val type: FeedbackType? = null,
    val content: String = "",
    val contact: String = "",
    val screenshots: List<String> = emptyList(),
    val draftRestored: Boolean = false,
)
