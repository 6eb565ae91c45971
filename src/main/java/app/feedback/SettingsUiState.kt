package app.feedback

/**
 * Only userId and errorMessage are nullable; every other field must always be given a value.
 */
data class SettingsUiState(
    val versionName: String,
    val userId: String?,
    val phoneMasked: String,
    val sessionLabel: String,
    val notificationPreferences: NotificationPreferenceState,
    val isSyncingNotificationPrefs: Boolean,
    val gpsAutoLocate: Boolean,
    val isLoggingOut: Boolean,
    val logoutCompleted: Boolean,
    val isDeletingAccount: Boolean,
    val deleteCompleted: Boolean,
    val errorMessage: String?,
)
