package app.ui.compose2

/** The feedback sheet's callbacks that its phases and rows call. */
interface RepositoryCallback {
    /** Turns the choice for one partner (by user id) on or off. */
    val onToggle: (String, Boolean) -> Unit
    val onRetry: () -> Unit
    val onDismiss: () -> Unit
}
