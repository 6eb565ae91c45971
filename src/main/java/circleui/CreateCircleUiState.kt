package circleui

/** Creating a circle: idle, under way, created (with its invite code), or failed. */
sealed class CreateCircleUiState {
    data object Idle : CreateCircleUiState()

    data object Loading : CreateCircleUiState()

    data class Success(val inviteCode: String?) : CreateCircleUiState()

    data class Error(val message: String) : CreateCircleUiState()
}
