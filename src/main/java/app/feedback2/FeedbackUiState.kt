package app.feedback2

import com.cyrovia.app.data.repository.FeedbackRecord

/**
 * Here a null item or errorMessage means no record or no error to show.
 */
data class UiState(
    val isLoading: Boolean,
    val item: FeedbackRecord?,
    val errorMessage: String?,
)
