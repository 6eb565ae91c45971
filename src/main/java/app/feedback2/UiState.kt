/*
 * Screen state: a loading flag, the list of items and an optional error message.
 */
package app.feedback2

data class UiState(
    val isLoading: Boolean,
    val items: List<Any?>,
    val errorMessage: String?
)
