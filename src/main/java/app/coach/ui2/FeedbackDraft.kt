/*
 * Holds one student's feedback draft: text, focus tags, and the written and saved flags.
 */
package app.coach.ui2

data class FeedbackDraft(
    val studentId: String,
    val name: String,
    val avatar: String?,
    val claimed: Boolean,
    val text: String,
    val focus: List<String>,
    val written: Boolean,
    val saved: Boolean,
)
