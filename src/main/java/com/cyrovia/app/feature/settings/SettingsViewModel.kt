/*
 * Backs the settings screen. Account details, app version, notification switches and the automatic
 * GPS flag are read once at construction from local storage. After that, the notification switches
 * are synced with a remote repository and mirrored back to local storage through
 * UiHelpers.saveNotificationSettings. Logout and account deletion each run one gateway call. Each
 * call ends by setting either an error message or a completion flag, and the screen clears these
 * with the consume methods.
 */
package com.cyrovia.app.feature.settings

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.repository.NotificationPreferencesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.cache3.LocationPrefs
import app.auth.SessionManager
import app.feedback.FunctionsGateway
import app.feedback.NotificationPreferenceState
import app.feedback.SettingsUiState
import app.ui.common.UiHelpers
import javax.inject.Inject

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val sessionManager: SessionManager,
    private val accountSettingsRepository: FunctionsGateway,
    private val notificationPreferencesRepository: NotificationPreferencesRepository,
    private val locationPreferences: LocationPrefs,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * The initial state is built synchronously from local preferences, so the screen has values
     * before the remote sync in init returns. The last two switches are null when their key was
     * never stored; every other switch defaults to true.
     */
    private val _uiState = MutableStateFlow(
        SettingsUiState(
            appVersion = resolveVersionName(context),
            userId = sessionManager.getUserId().orEmpty(),
            phoneMasked = maskPhone(sessionManager.prefs.getString("phone", null)),
            sessionLabel = formatSessionLabel(sessionManager.prefs.getString("session_id", null)),
            // Older builds stored message/match/system switches under the notification_* keys
            notificationPreferences = context.getSharedPreferences("tm_settings", Context.MODE_PRIVATE).let { prefs ->
                NotificationPreferenceState(
                    prefs.getBoolean("message_enabled", prefs.getBoolean("notification_message", true)),
                    prefs.getBoolean("match_enabled", prefs.getBoolean("notification_match", true)),
                    prefs.getBoolean("class_enabled", true),
                    prefs.getBoolean("partner_enabled", true),
                    prefs.getBoolean("system_enabled", prefs.getBoolean("notification_system", true)),
                    prefs.getBoolean("training_plan_enabled", true),
                    prefs.getBoolean("social_like_enabled", true),
                    prefs.getBoolean("social_comment_enabled", true),
                    prefs.getBoolean("social_favorite_enabled", true),
                    prefs.getBoolean("social_share_enabled", true),
                    prefs.getBoolean("social_follow_enabled", true),
                    if (prefs.contains("ai_analysis_enabled")) prefs.getBoolean("ai_analysis_enabled", true) else null,
                    if (prefs.contains("highlight_video_enabled")) prefs.getBoolean("highlight_video_enabled", true) else null
                )
            },
            gpsAutoLocateEnabled = locationPreferences.gpsAutoLocate.value
        )
    )
    /**
     * Exposes the settings state read-only; the private flow underneath is written only by this
     * class.
     */
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    init {
        refreshNotificationPreferences()
        viewModelScope.launch {
            // This collection runs for the ViewModel's lifetime. It returns the same state object
            // when the value is unchanged, so no new state is emitted.
            locationPreferences.gpsAutoLocate.collect { enabled ->
                _uiState.update { state ->
                    if (state.gpsAutoLocateEnabled == enabled) state
                    else state.copy(gpsAutoLocateEnabled = enabled)
                }
            }
        }
    }

    /**
     * By default a failed sync keeps the existing errorMessage, so background refreshes stay
     * silent.
     */
    fun refreshNotificationPreferences(showErrors: Boolean = false) {
        _uiState.update { it.copy(isSyncingNotificationPrefs = true) }
        viewModelScope.launch {
            notificationPreferencesRepository.getPreferences()
                .onSuccess { preferences ->
                    val resolved = preferences.toDomainState()
                    // The server values are written to local storage first, so the next
                    // construction starts from them.
                    UiHelpers.saveNotificationSettings(context, resolved)
                    _uiState.update {
                        it.copy(
                            notificationPreferences = resolved,
                            isSyncingNotificationPrefs = false
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isSyncingNotificationPrefs = false,
                            errorMessage = if (showErrors) error.message ?: "通知设置同步失败" else it.errorMessage
                        )
                    }
                }
        }
    }

    /**
     * This update is optimistic: local storage and the UI take the new switches before the server
     * answers.
     */
    fun updateNotificationPreferences(newState: NotificationPreferenceState) {
        UiHelpers.saveNotificationSettings(context, newState)
        _uiState.update {
            it.copy(
                notificationPreferences = newState,
                isSyncingNotificationPrefs = true
            )
        }
        viewModelScope.launch {
            notificationPreferencesRepository.savePreferences(newState)
                .onSuccess { savedState ->
                    UiHelpers.saveNotificationSettings(context, savedState)
                    _uiState.update {
                        it.copy(
                            notificationPreferences = savedState,
                            isSyncingNotificationPrefs = false
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isSyncingNotificationPrefs = false,
                            errorMessage = error.message ?: "通知设置保存失败"
                        )
                    }
                    // After a failed save, a silent refresh reloads the server's switches over the
                    // optimistic change. If that refresh also fails, the save error set just above
                    // stays in place.
                    refreshNotificationPreferences(showErrors = false)
                }
        }
    }

    fun logout() {
        // Ignores repeated taps while a logout call is still running.
        if (_uiState.value.isLoggingOut) return
        _uiState.update { it.copy(isLoggingOut = true, errorMessage = null) }
        viewModelScope.launch {
            accountSettingsRepository.executeFunction()
                .onSuccess {
                    _uiState.update {
                        it.copy(
                            isLoggingOut = false,
                            logoutCompleted = true
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isLoggingOut = false,
                            errorMessage = error.message ?: "退出登录失败"
                        )
                    }
                }
        }
    }

    fun deleteAccount() {
        // Like logout, guarded by its own flag so only one deletion call runs at a time.
        if (_uiState.value.isDeletingAccount) return
        _uiState.update { it.copy(isDeletingAccount = true, errorMessage = null) }
        viewModelScope.launch {
            accountSettingsRepository.executeSessionCall()
                .onSuccess {
                    _uiState.update {
                        it.copy(
                            isDeletingAccount = false,
                            accountDeleted = true
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isDeletingAccount = false,
                            errorMessage = error.message ?: "注销账号失败"
                        )
                    }
                }
        }
    }

    fun setGpsAutoLocate(enabled: Boolean) {
        // The UI is not updated here. The new value reaches uiState through the gpsAutoLocate
        // collector started in init.
        locationPreferences.setGpsAutoLocate(enabled)
    }

    /**
     * Clears the one-shot flag once the screen has acted on it, so the completion is not handled
     * twice.
     */
    fun consumeLogout() {
        _uiState.update { it.copy(logoutCompleted = false) }
    }

    fun consumeDeleteAccount() {
        _uiState.update { it.copy(accountDeleted = false) }
    }

    fun consumeError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    private fun maskPhone(rawPhone: String?): String {
        val phone = rawPhone.orEmpty().trim()
        // Values shorter than 7 characters are returned unmasked, and a blank value becomes the
        // placeholder text.
        if (phone.length < 7) return phone.ifBlank { "未绑定手机号" }
        // Replaces characters 3 to 6. Example: 13812345678 becomes 138****5678.
        return phone.replaceRange(3, 7, "****")
    }

    private fun formatSessionLabel(rawSessionId: String?): String {
        // Keeps at most the last 8 characters. Example: abcdef0123456789 gives the label suffix
        // 23456789.
        val sessionId = rawSessionId.orEmpty().takeLast(8)
        return if (sessionId.isBlank()) "当前设备会话" else "当前设备会话 · $sessionId"
    }

    @Suppress("DEPRECATION")
    private fun resolveVersionName(context: Context): String {
        return try {
            // API 33 and later take PackageInfoFlags. Older levels use the deprecated int
            // overload, which is why deprecation warnings are suppressed.
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                context.packageManager.getPackageInfo(context.packageName, 0)
            }
            // A missing versionName or any exception from the lookup gives an empty string.
            packageInfo?.versionName.orEmpty()
        } catch (_: Exception) {
            ""
        }
    }
}
