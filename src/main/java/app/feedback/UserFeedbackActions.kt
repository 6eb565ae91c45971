/*
 * Groups eight screen callbacks into one value. Data-class equality compares each lambda by
 * reference.
 */
package app.feedback

data class UserFeedbackActions(
    val onBack: () -> Unit,
    val onType: (FeedbackType) -> Unit,
    val onContent: (String) -> Unit,
    val onContact: (String) -> Unit,
    val onAddScreenshot: () -> Unit,
    val onRemoveScreenshot: (String) -> Unit,
    val onClearDraft: () -> Unit,
    val onSubmit: () -> Unit
)
