package app.ui

/**
 * Whole login screen state; fields are val, so changes are made by copying inside a single update.
 */
data class LoginUiState(
    val phone: String,
    val verificationCode: String,
    val countdownSeconds: Int,
    val isRequestingCode: Boolean,
    val isLoggingIn: Boolean,
    val errorMessage: String?,
    val loginSuccess: Boolean,
    val hasAgreedToPrivacy: Boolean,
    val showPrivacyError: Boolean,
    val showPrivacyAgreementDialog: Boolean,
    val showingPolicyUrl: String?,
    val isWeChatLoginInProgress: Boolean,
    val isWeChatInstalled: Boolean,
    val isBindingPhoneRequired: Boolean,
    val showDeletionCancelledDialog: Boolean,
)
