package app.ui.compose2

/** The phase of the post-match feedback sheet: loading, the form, closed or failed. */
interface FeedbackState
