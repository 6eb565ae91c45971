/*
 * Groups the six callbacks that are passed together to the feedback sheet and button composables.
 */
package app.ui.compose2

data class FeedbackActions(
    val onDismiss: () -> Unit,
    val onRetry: () -> Unit,
    val onToggleTag: (Int, Int) -> Unit,
    val onPlayAgain: (Int, Boolean) -> Unit,
    val onSubmit: () -> Unit,
    val onOpenDiary: () -> Unit
)
