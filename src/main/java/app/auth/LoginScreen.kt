/*
 * Draws the phone login form as a stateless composable: every field reads LoginUiState and every
 * tap goes out through LoginActions, so all state changes happen in the caller. The same form
 * serves phone binding, where isBindingPhoneRequired switches the title and button text and hides
 * WeChat login. highlightAgreement comes in apart from the state, so the caller decides when the
 * agreement warning appears.
 */
package app.auth

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import app.action.SectionItemContent
import app.coach.ui.CoachUiLambda
import app.compose.ComposeUtils
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.LoginActions
import app.ui.LoginUiState
import app.ui.components.ButtonSize
import app.ui.components.FormField
import app.ui.components.TmButton

/**
 * Holds no state of its own; it only groups the login composable.
 */
object LoginScreen {
    /**
     * The login form: phone number and SMS code, the agreement row, the login button and, where
     * WeChat is installed, its login. [highlightAgreement] shows the agreement warning (while the
     * consent dialog asks for it).
     */
    @Composable
    fun LoginContent(state: LoginUiState, actions: LoginActions, highlightAgreement: Boolean) {
        val colors = LocalAppColors.current
        val typography = LocalTmTypography.current
        // The column scrolls, so the whole form stays reachable when the keyboard or a small
        // screen leaves too little height.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = AppSpacing.screenEdge, vertical = AppSpacing.xl),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
        ) {
            Spacer(Modifier.height(AppSpacing.xxl))
            Text(if (state.isBindingPhoneRequired) "绑定手机号" else "手机号登录", color = colors.textPrimary, style = typography.title1)
            Text("未注册的手机号验证后将自动创建账号", color = colors.textSecondary, style = typography.callout)
            // The +86 prefix is passed to FormField separately from state.phone, and each edit is
            // forwarded unchanged to onPhoneChanged.
            FormField(
                state.phone, { actions.onPhoneChanged(it) }, label = "手机号", prefix = "+86", placeholder = "请输入手机号",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            )
            // NumberPassword gives a numeric keyboard; the code is forwarded unchanged and its
            // length is not checked here.
            FormField(
                state.verificationCode, { actions.onCodeChanged(it) }, label = "验证码", placeholder = "6 位验证码",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                trailingIcon = {
                    // A new code can be asked for once the countdown has run out.
                    val waiting = state.countdownSeconds > 0
                    TextButton({ actions.onRequestCode() }, enabled = !waiting && !state.isRequestingCode) {
                        Text(
                            when {
                                // Sending is checked before the countdown, so it wins while both
                                // hold; with countdownSeconds at 30 and no request running the
                                // wait label shows 30, and at 0 the request label returns.
                                state.isRequestingCode -> "发送中…"
                                waiting -> "${state.countdownSeconds} 秒后重发"
                                else -> "获取验证码"
                            },
                            style = typography.callout,
                        )
                    }
                },
            )
            // The block animates in and out as errorMessage turns non-null or null.
            AnimatedVisibility(state.errorMessage != null) {
                CoachUiLambda(state, typography, colors, 4)(this, currentComposer, 0)
            }
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
                // The whole row is the toggle, with the checkbox role for accessibility, so a tap
                // on the text also flips the agreement.
                Row(
                    Modifier.toggleable(state.hasAgreedToPrivacy, role = Role.Checkbox) { actions.onPrivacyAgreementChanged(it) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Passing null as the change handler leaves clicks to the row's toggleable, so
                    // one tap toggles once instead of twice.
                    Checkbox(state.hasAgreedToPrivacy, null, colors = CheckboxDefaults.colors(checkedColor = colors.green))
                    SectionItemContent(typography, colors, 4)(null, currentComposer, 0)
                }
                Row(Modifier.padding(start = AppSpacing.lg), horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
                    // These links only call out to actions; they never change the agreement flag.
                    TextButton({ actions.onOpenUserAgreement() }) { Text("用户协议", style = typography.caption) }
                    TextButton({ actions.onOpenPrivacyPolicy() }) { Text("隐私政策", style = typography.caption) }
                }
                AnimatedVisibility(highlightAgreement) {
                    SectionItemContent(typography, colors, 1)(this, currentComposer, 0)
                }
            }
            // The button does not check the agreement itself; what happens when it is unticked is
            // up to onLogin.
            TmButton(
                if (state.isBindingPhoneRequired) "绑定并登录" else "登录", { actions.onLogin() }, Modifier.fillMaxWidth(),
                size = ButtonSize.L, loading = state.isLoggingIn,
            )
            // Hidden during phone binding even when WeChat is installed; the button gets the
            // negated in-progress flag and then the flag itself as its first two arguments.
            if (state.isWeChatInstalled && !state.isBindingPhoneRequired) {
                ComposeUtils.WechatLoginButton(!state.isWeChatLoginInProgress, state.isWeChatLoginInProgress, actions.onWeChatLogin)
            }
        }
    }
}
