/*
 * Holds the immutable state of the login screen, including input, countdown, progress, error,
 * privacy-dialog and WeChat flags.
 */
package app.ui

/**
 * Every field has a default, so LoginUiState() is a blank screen. Changes go through copy inside
 * _uiState.update.
 */
data class LoginUiState(
    val phone: String = "",
    val verificationCode: String = "",
    val countdownSeconds: Int = 0,
    val isRequestingCode: Boolean = false,
    val isLoggingIn: Boolean = false,
    val errorMessage: String? = null,
    val loginSuccess: Boolean = false,
    val hasAgreedToPrivacy: Boolean = false,
    val showPrivacyError: Boolean = false,
    val showPrivacyAgreementDialog: Boolean = false,
    val showingPolicyUrl: String? = null,
    val isWeChatLoginInProgress: Boolean = false,
    val isWeChatInstalled: Boolean = false,
    val isBindingPhoneRequired: Boolean = false,
    val showDeletionCancelledDialog: Boolean = false,
    val isPolicyDialogPending: Boolean = false,
)
