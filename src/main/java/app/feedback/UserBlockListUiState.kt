package app.feedback

/**
 * Only one user id can be mid-change at a time; null means none.
 */
data class UserBlockListUiState(
    val users: List<BlockedUserItem>,
    val isLoading: Boolean,
    val mutatingUserId: String?,
    val errorMessage: String?
)
