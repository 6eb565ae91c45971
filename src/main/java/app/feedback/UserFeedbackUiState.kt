package app.feedback

/**
 * 反馈页 UI 状态
 */
data class UserFeedbackUiState(
    val isSubmitting: Boolean = false,
    val submitSuccess: Boolean = false,
    val errorMessage: String? = null,
)
