/*
 * Snapshot of a feedback form; isEmpty holds only when no type is set and every other field is
 * blank or empty.
 */
package app.feedback

data class FeedbackDraft(
    val type: String?,
    val content: String,
    val contactInfo: String,
    val screenshotUriStrings: List<String>,
) {
    fun isEmpty(): Boolean = type == null && content.isBlank() && contactInfo.isBlank() && screenshotUriStrings.isEmpty()
}
