package feedbackui

/** A one-off effect of the post-match feedback sheet. */
sealed interface FeedbackEffect {
    /** Shows message as a toast. */
    data class ToastEffect(val message: String) : FeedbackEffect
}
