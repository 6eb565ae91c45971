/*
 * UI state for a blocked-users list. mutatingUserId and successMessage default to null.
 */
package app.feedback

import com.cyrovia.app.data.repository.BlockedUserProfile

data class UserBlockListUiState(
    val users: List<BlockedUserProfile>,
    val isLoading: Boolean,
    val mutatingUserId: String? = null,
    val successMessage: String? = null,
    val errorMessage: String?
)
