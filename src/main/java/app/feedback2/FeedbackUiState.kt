/*
 * Bundles a loading flag, a nullable feedback item and a nullable error message.
 */
package app.feedback2

import com.cyrovia.app.data.repository.FeedbackItem

data class FeedbackUiState(
    val isLoading: Boolean,
    val item: FeedbackItem?,
    val errorMessage: String?,
)
