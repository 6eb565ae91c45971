package app.ui.compose2

/** The feedback sheet's phases that carry no text: the form loading, and the form shown. */
enum class FeedbackStatus : FeedbackState {
    LOADING,
    IDLE,
}
