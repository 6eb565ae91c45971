/*
 * Finishes a successful login. It saves the session, tries a push sync, reports login and possible
 * sign-up analytics, cancels any pending account deletion, keeps the WeChat IDs on the view model,
 * marks the UI as logged in and starts the application's services.
 */
package app.ui

import android.util.Log
import analytics.Analytics
import com.cyrovia.app.CyroViaApplication
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.feature.auth.LoginViewModel
import kotlinx.coroutines.flow.update

suspend fun completeLogin(
    viewModel: LoginViewModel,
    userId: String,
    sessionToken: String,
    email: String?,
    phone: String?,
    wechatOpenId: String?,
    wechatUnionId: String?,
    method: String,
    createdAt: Long,
    sessionId: String = "",
) {
    // A null phone is saved as an empty string.
    viewModel.sessionManager.saveSession(userId, phone.orEmpty(), sessionId, sessionToken, wechatOpenId, wechatUnionId)
    // runCatching swallows any exception from the push sync, so a failure there does not stop the
    // login.
    runCatching {
        viewModel.pushRegistrationManager.syncIfPossible(true)
    }
    val params = mapOf("method" to method)
    // login_success is sent only after privacy consent. Otherwise it is logged and dropped.
    if (!AppLogger.privacyAgreed) {
        Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: " + "login_success")
    } else {
        Analytics.track("login_success", params)
    }
    SignUpTracker.trackSignUp(userId, createdAt, method)
    // A failed cancellation counts as false, so the dialog shows only when the call succeeds with
    // true.
    val showDeletionCancelled = viewModel.accountSettingsRepository.cancelPendingDeletion().getOrDefault(false)
    viewModel.pendingWechatOpenId = wechatOpenId
    viewModel.pendingWechatUnionId = wechatUnionId
    viewModel._uiState.update { uiState ->
        uiState.copy(
            isLoggingIn = false,
            errorMessage = null,
            loginSuccess = true,
            isWeChatLoginInProgress = false,
            isBindingPhoneRequired = false,
            showDeletionCancelledDialog = showDeletionCancelled,
        )
    }
    (viewModel.application as? CyroViaApplication)?.initializeServices()
}
