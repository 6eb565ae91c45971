package app.feedback

/**
 * Only userId and errorMessage are nullable; the progress and outcome flags start false.
 */
data class SettingsUiState(
    val appVersion: String,
    val userId: String?,
    val phoneMasked: String,
    val sessionLabel: String,
    val notificationPreferences: NotificationPreferenceState,
    val isSyncingNotificationPrefs: Boolean = false,
    val gpsAutoLocateEnabled: Boolean,
    val isLoggingOut: Boolean = false,
    val logoutCompleted: Boolean = false,
    val isDeletingAccount: Boolean = false,
    val accountDeleted: Boolean = false,
    val errorMessage: String? = null,
)
