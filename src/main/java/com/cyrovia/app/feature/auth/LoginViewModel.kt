/*
 * Runs sign-in by phone code and by WeChat, keeping all form and progress flags in one
 * LoginUiState flow. The phone path runs requestVerificationCode, which starts a resend countdown,
 * then login, which verifies the code and hands off to completeLogin. The WeChat path needs
 * privacy agreement first. It builds and caches the SDK API, then exchanges a login code. When the
 * account has no phone, its openid and unionid are held in the pending fields, and the next
 * login() call goes to bindPhoneAfterWeChatLogin instead. completeLogin is given this ViewModel
 * itself, which is why several members are internal.
 */
package com.cyrovia.app.feature.auth

import app.feedback.FunctionsGateway
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.SessionManager
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.cyrovia.app.CyroViaApplication
import com.cyrovia.app.data.repository.AppwriteDataSource
import com.cyrovia.app.data.repository.AuthRepository
import com.cyrovia.app.push.PushRegistrationManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.ui.LoginUiState
import app.ui.completeLogin
import com.cyrovia.app.data.repository.WeChatLoginCall
import com.cyrovia.app.data.repository.WeChatLoginResult

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val phoneAuthRepository: AuthRepository,
    private val weChatAuthRepository: AppwriteDataSource,
    internal val pushRegistrationManager: PushRegistrationManager,
    internal val sessionManager: SessionManager,
    internal val accountSettingsRepository: FunctionsGateway,
    internal val application: Application
) : ViewModel() {
    companion object {
        /**
         * Seconds before another code can be requested. While they run, countdownSeconds is
         * non-zero and requestVerificationCode does nothing.
         */
        private const val REQUEST_CODE_COUNTDOWN = 60
    }

    /**
     * Internal rather than private, so module code such as completeLogin, which receives this
     * instance, can update it.
     */
    internal val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    /**
     * Holds the running countdown, so a new countdown can cancel the old one.
     */
    private var countdownJob: kotlinx.coroutines.Job? = null

    /**
     * Filled only when a WeChat sign-in finds no phone on the account. bindPhoneAfterWeChatLogin
     * later hands them to completeLogin.
     */
    internal var pendingWechatUnionId: String? = null
    internal var pendingWechatOpenId: String? = null

    init {
        // For an existing session this reports success at once and clears the pending policy
        // dialog, so no form is shown. It also starts the app services.
        if (sessionManager.isLoggedIn) {
            _uiState.update { it.copy(loginSuccess = true, isPolicyDialogPending = false) }
            (application as? CyroViaApplication)?.initializeServices()
        }
    }

    fun requestVerificationCode() {
        val phone = _uiState.value.phone
        // onPhoneChanged keeps only digits, capped at 11, so a length of 11 means the number is
        // complete.
        if (phone.length != 11) {
            _uiState.update { it.copy(errorMessage = "请正确输入 11 位手机号") }
            return
        }
        // Ignores the tap while a countdown runs or a request is in flight.
        if (_uiState.value.phone.length != 11 || _uiState.value.countdownSeconds != 0 || _uiState.value.isRequestingCode) {
            return
        }
        // isRequestingCode is set before the launch, so a quick second tap hits the guard above.
        _uiState.update { it.copy(isRequestingCode = true, errorMessage = null) }
        viewModelScope.launch {
            val result = phoneAuthRepository.requestCode(phone)
            result
                .onSuccess {
                    _uiState.update { state -> state.copy(isRequestingCode = false) }
                    // The countdown starts only after the code was sent. On failure
                    // countdownSeconds stays 0, so the user can retry at once.
                    startCountdown()
                }
                .onFailure { error ->
                    _uiState.update { state ->
                        state.copy(
                            isRequestingCode = false,
                            errorMessage = error.message ?: "验证码发送失败，请稍后重试"
                        )
                    }
                }
        }
    }

    fun loginWithWeChat() {
        // Without agreement, this opens the privacy dialog and marks it pending instead of signing
        // in.
        if (!_uiState.value.hasAgreedToPrivacy) {
            _uiState.update {
                it.copy(
                    showPrivacyAgreementDialog = true,
                    isPolicyDialogPending = true
                )
            }
            return
        }

        (application as? CyroViaApplication)?.initializeServices()

        // Create and register the WeChat API on first use
        val weChatApi: IWXAPI = weChatAuthRepository.wxApi
            ?: WXAPIFactory.createWXAPI(weChatAuthRepository.context, "YOUR_WECHAT_APP_ID", true).also {
                it.registerApp("YOUR_WECHAT_APP_ID")
                weChatAuthRepository.wxApi = it
            }

        // Returns before the progress flag is set, so the button is not left busy.
        if (!weChatApi.isWXAppInstalled()) {
            _uiState.update { it.copy(errorMessage = "未安装微信，请先安装微信客户端") }
            return
        }

        _uiState.update { it.copy(errorMessage = null, isWeChatLoginInProgress = true) }
        viewModelScope.launch {
            try {
                // Failures returned as a Result show their own message through onFailure. Anything
                // thrown while getting the code or making the call ends in the catch block, which
                // waits 500 ms and then clears the progress flag.
                val code = weChatAuthRepository.getWeChatLoginCode()
                WeChatLoginCall(code, weChatAuthRepository).invoke()
                    .onSuccess { login -> onWeChatSignedIn(login) }
                    .onFailure { error -> _uiState.update { it.copy(isWeChatLoginInProgress = false, errorMessage = error.message ?: "微信登录失败") } }
            } catch (e: Exception) {
                kotlinx.coroutines.delay(500)
                _uiState.update { it.copy(isWeChatLoginInProgress = false, errorMessage = "微信登录启动失败") }
            }
        }
    }

    /** A WeChat account without a phone binds one first (the form asks for it); the others are signed in. */
    private suspend fun onWeChatSignedIn(login: WeChatLoginResult) {
        val user = login.userDoc
        // A blank unionid becomes null, so no empty id is stored or passed on.
        val unionId = login.wechatUser.unionid.takeIf { it.isNotBlank() }
        // With no phone, sign-in stops here. isBindingPhoneRequired makes the next login() bind
        // the phone that is typed in.
        if (user.phone.isNullOrBlank()) {
            pendingWechatOpenId = login.wechatUser.openid
            pendingWechatUnionId = unionId
            _uiState.update { it.copy(isWeChatLoginInProgress = false, isBindingPhoneRequired = true) }
            return
        }
        completeLogin(this, user.user_id, login.sessionToken, null, user.phone, login.wechatUser.openid, unionId, "wechat", user.created_at, login.sdkSessionId)
    }

    fun finalizeLogin(userId: String?, secret: String?, nickname: String?, openId: String?, unionId: String?, avatarUrl: String? = null, phone: String? = null, expire: Long = 0L) {
        viewModelScope.launch {
            try {
                // Session data is stored as given, nulls as empty; the WeChat path has no session
                // id, and SessionManager keeps no nickname, avatar or expiry.
                sessionManager.saveSession(userId.orEmpty(), phone.orEmpty(), "", secret.orEmpty(), openId, unionId)
                // loginSuccess is set only after saveSession returns. If it throws, loginSuccess
                // stays false and the message says the state could not be saved.
                _uiState.update { it.copy(loginSuccess = true, isWeChatLoginInProgress = false, errorMessage = null) }
            } catch (e: Exception) {
                _uiState.update { it.copy(errorMessage = "无法保存登录状态: ${e.message}", isWeChatLoginInProgress = false) }
            }
        }
    }

    fun onClosePolicy() {
        _uiState.update { it.copy(showingPolicyUrl = null) }
    }

    fun consumeDeletionCancelled() {
        _uiState.update { it.copy(showDeletionCancelledDialog = false) }
    }

    /**
     * For example, "138-0013 8000 1234" keeps its 15 digits and is cut to "13800138000".
     */
    fun onPhoneChanged(raw: String) {
        _uiState.update {
            it.copy(phone = raw.filter { char -> char.isDigit() }.take(11), errorMessage = null)
        }
    }

    /**
     * Only the length is capped here, not the characters. login and binding require exactly 6.
     */
    fun onCodeChanged(value: String) {
        _uiState.update {
            it.copy(
                verificationCode = value.take(6),
                errorMessage = null
            )
        }
    }

    fun onPrivacyAgreementChanged(isChecked: Boolean) {
        _uiState.update {
            it.copy(
                hasAgreedToPrivacy = isChecked,
                showPrivacyAgreementDialog = false,
                isPolicyDialogPending = false
            )
        }
        // Agreeing starts the app services and records whether WeChat is installed, using the same
        // cached API as loginWithWeChat.
        if (isChecked) {
            (application as? CyroViaApplication)?.initializeServices()
            _uiState.update { state ->
                val weChatApi: IWXAPI = weChatAuthRepository.wxApi
                    ?: WXAPIFactory.createWXAPI(weChatAuthRepository.context, "YOUR_WECHAT_APP_ID", true).also {
                        it.registerApp("YOUR_WECHAT_APP_ID")
                        weChatAuthRepository.wxApi = it
                    }
                state.copy(isWeChatInstalled = weChatApi.isWXAppInstalled())
            }
        }
    }

    fun onAcceptPrivacyAgreement() {
        // Accepting from the dialog goes through the same path as ticking the checkbox.
        onPrivacyAgreementChanged(true)
    }

    /**
     * hasAgreedToPrivacy goes back to false, so the next login or WeChat tap opens the dialog
     * again.
     */
    fun onDeclinePrivacyAgreement() {
        _uiState.update {
            it.copy(
                showPrivacyAgreementDialog = false,
                hasAgreedToPrivacy = false,
                isPolicyDialogPending = false
            )
        }
    }

    fun login() {
        // After a WeChat sign-in without a phone, the same login action binds the phone instead of
        // signing in by phone.
        if (_uiState.value.isBindingPhoneRequired) {
            bindPhoneAfterWeChatLogin()
            return
        }

        if (!_uiState.value.hasAgreedToPrivacy) {
            _uiState.update {
                it.copy(
                    showPrivacyAgreementDialog = true,
                    isPolicyDialogPending = true
                )
            }
            return
        }

        // The coroutine below uses this snapshot, so edits made after the tap do not change the
        // phone or code that are sent.
        val currentState = _uiState.value

        if (currentState.phone.length != 11) {
            _uiState.update { it.copy(errorMessage = "请正确输入 11 位手机号") }
            return
        }
        if (currentState.verificationCode.length != 6) {
            _uiState.update { it.copy(errorMessage = "请填写完整 6 位验证码") }
            return
        }
        // Checked after validation. isLoggingIn is set before the launch, so a double tap verifies
        // only once.
        if (currentState.isLoggingIn) return

        _uiState.update { it.copy(isLoggingIn = true, errorMessage = null) }
        viewModelScope.launch {
            val result = phoneAuthRepository.verifyCode(
                currentState.phone,
                currentState.verificationCode
            )
            result
                .onSuccess { sessionData ->
                    // Ends as every sign-in does: the session, push, and a pending deletion taken back.
                    completeLogin(this@LoginViewModel, sessionData.userId, sessionData.secret, null, sessionData.phone, null, null, "phone", 0L, sessionData.sessionId)
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isLoggingIn = false,
                            errorMessage = error.message ?: "登录失败，请稍后重试"
                        )
                    }
                }
        }
    }

    /**
     * loginSuccess works as a one-shot flag, and this clears it once it has been acted on.
     */
    fun onLoginConsumed() {
        _uiState.update { it.copy(loginSuccess = false) }
    }

    /** Validates the phone number and code, then starts binding the phone. */
    private fun bindPhoneAfterWeChatLogin() {
        val state = _uiState.value
        if (state.phone.length != 11) {
            _uiState.update { it.copy(errorMessage = "请正确输入 11 位手机号") }
            return
        }
        if (state.verificationCode.length != 6) {
            _uiState.update { it.copy(errorMessage = "请填写完整 6 位验证码") }
            return
        }

        // Guards against a second bind while one is in flight, as login does.
        if (state.isLoggingIn) return

        _uiState.update { it.copy(isLoggingIn = true, errorMessage = null) }
        viewModelScope.launch {
            // The phone and code come from the form, and the WeChat ids from the pending fields.
            // If the bound user has no phone, the typed one is used, and a missing secret is
            // passed as empty.
            val result = weChatAuthRepository.bindPhone(state.phone, state.verificationCode)
            result
                .onSuccess { bound ->
                    completeLogin(
                        this@LoginViewModel, bound.user.user_id, bound.sessionSecret.orEmpty(), null, bound.user.phone ?: state.phone,
                        pendingWechatOpenId, pendingWechatUnionId, "wechat", bound.user.created_at, bound.sessionId,
                    )
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isLoggingIn = false,
                            errorMessage = error.message ?: "绑定失败，请稍后重试"
                        )
                    }
                }
        }
    }

    /**
     * Shows 60, 59, … 1 at one-second steps, then 0. Calling this again cancels the running job
     * and restarts from 60.
     */
    fun startCountdown() {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            for (seconds in REQUEST_CODE_COUNTDOWN downTo 1) {
                _uiState.update { it.copy(countdownSeconds = seconds) }
                delay(1_000)
            }
            _uiState.update { it.copy(countdownSeconds = 0) }
            // The reference is cleared once the countdown ends, so nothing is left to cancel.
            countdownJob = null
        }
    }

    fun onOpenUserAgreement() {
        // The URL is shown until onClosePolicy sets it back to null.
        _uiState.update { it.copy(showingPolicyUrl = "https://media.example/docs/User_Agreement.html") }
    }

    fun onOpenPrivacyPolicy() {
        _uiState.update { it.copy(showingPolicyUrl = "https://media.example/docs/Privacy_Policy.html") }
    }
}
