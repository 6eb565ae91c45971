package app.partner

import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import app.action.ActionDispatcher
import app.auth.LoginScreen
import app.theme.LocalAppColors
import app.ui.FlashAnimationLambda
import app.ui.LoginActions
import app.ui.ViewModelActionRef
import app.ui.components.ConfirmDialog
import com.cyrovia.app.feature.auth.LoginViewModel
import components.AppTopBar
import com.cyrovia.app.data.remote.model.PlayIntentPerson

object ComposeUtils {
    /**
     * The greeting sent to a player of the partner list: the days we both marked (at most three),
     * else the days the player marked, else a plain greeting.
     */
    fun buildPlayInvitation(person: PlayIntentPerson, myPlayDates: List<DateValue>): String {
        val today = PlayIntentDates.today()
        val mine = myPlayDates.map { it.date }.toSet()
        val shared = person.playDates.filter { it in mine && PlayIntentDates.isSelectable(it, today) }
        val days = shared.ifEmpty { person.playDates }
            .filter { PlayIntentDates.isSelectable(it, today) }
            .sorted()
            .take(3)
            // describeDay gives a bare weekday label for the coming week ("三"), so it is read as "周三".
            .map { date -> PlayIntentDates.describeDay(date, today).let { if (it.length == 1) "周$it" else it } }
        return when {
            days.isEmpty() -> "你好，看到你也在找球友，有空一起打一场吗？"
            shared.isNotEmpty() -> "你好，我们${days.joinToString("、")}都有空，一起打一场吗？"
            else -> "你好，看到你${days.joinToString("、")}想打球，一起约一场吗？"
        }
    }

    /**
     * The login route: the phone login form over [viewModel], its consent dialog and the policy
     * page it opens. A sign-in (or a session that already exists) calls [onLoginSuccess] once.
     */
    @Composable
    fun LoginScreen(onLoginSuccess: () -> Unit, viewModel: LoginViewModel = hiltViewModel()) {
        val state by viewModel.uiState.collectAsState()
        val actions = remember(viewModel) {
            val vm = LoginViewModel::class.java
            LoginActions(
                ActionDispatcher(1, viewModel, vm, "onPhoneChanged", "onPhoneChanged(Ljava/lang/String;)V", 0, 18),
                ActionDispatcher(1, viewModel, vm, "onCodeChanged", "onCodeChanged(Ljava/lang/String;)V", 0, 19),
                ViewModelActionRef(0, viewModel, vm, "requestVerificationCode", "requestVerificationCode()V", 0, 1),
                ViewModelActionRef(0, viewModel, vm, "login", "login()V", 0, 2),
                ActionDispatcher(1, viewModel, vm, "onPrivacyAgreementChanged", "onPrivacyAgreementChanged(Z)V", 0, 20),
                ViewModelActionRef(0, viewModel, vm, "onOpenUserAgreement", "onOpenUserAgreement()V", 0, 3),
                ViewModelActionRef(0, viewModel, vm, "onOpenPrivacyPolicy", "onOpenPrivacyPolicy()V", 0, 4),
                ViewModelActionRef(0, viewModel, vm, "loginWithWeChat", "loginWithWeChat()V", 0, 5),
            )
        }
        // A sign-in that took back a pending deletion says so before the app goes on (as app/ui/ActionLambda 0 does,
        // which stays out of the build: the event is consumed on the model, then the dialog is shown).
        val deletionCancelled = remember { mutableStateOf(false) }
        LaunchedEffect(state.showDeletionCancelledDialog) {
            if (state.showDeletionCancelledDialog) {
                viewModel.consumeDeletionCancelled()
                deletionCancelled.value = true
            }
        }
        LaunchedEffect(state.loginSuccess, state.showDeletionCancelledDialog, deletionCancelled.value) {
            if (state.loginSuccess && !state.showDeletionCancelledDialog && !deletionCancelled.value) {
                viewModel.onLoginConsumed()
                onLoginSuccess()
            }
        }
        // While the consent dialog asks, the form shakes once and the agreement warning shows.
        val shake = remember { Animatable(0f) }
        val highlight = remember { mutableStateOf(false) }
        LaunchedEffect(state.showPrivacyAgreementDialog) {
            FlashAnimationLambda(state, false, shake, 12f, highlight).invoke(this)
        }
        Box(Modifier.fillMaxSize().background(LocalAppColors.current.bg)) {
            Box(Modifier.graphicsLayer { translationX = shake.value }) {
                LoginScreen.LoginContent(state, actions, highlight.value)
            }
            ConfirmDialog(
                deletionCancelled.value, "已中止注销", "知道了", { deletionCancelled.value = false }, { deletionCancelled.value = false },
                "你已再次登录，账号注销已中止", "关闭",
            )
            // The policy page opened from the dialog is shown alone; the dialog comes back when it closes.
            ConfirmDialog(
                state.showPrivacyAgreementDialog && state.showingPolicyUrl == null, "用户协议与隐私政策", "同意并继续",
                { ViewModelActionRef(0, viewModel, LoginViewModel::class.java, "onAcceptPrivacyAgreement", "onAcceptPrivacyAgreement()V", 0, 6)() },
                { ViewModelActionRef(0, viewModel, LoginViewModel::class.java, "onDeclinePrivacyAgreement", "onDeclinePrivacyAgreement()V", 0, 7)() },
                "请先阅读并同意用户协议和隐私政策", "不同意",
            ) {
                Row {
                    TextButton({ ViewModelActionRef(0, viewModel, LoginViewModel::class.java, "onOpenUserAgreement", "onOpenUserAgreement()V", 0, 8)() }) { Text("用户协议") }
                    TextButton({ ViewModelActionRef(0, viewModel, LoginViewModel::class.java, "onOpenPrivacyPolicy", "onOpenPrivacyPolicy()V", 0, 9)() }) { Text("隐私政策") }
                }
            }
            val policyUrl = state.showingPolicyUrl
            if (policyUrl != null) {
                val close = ViewModelActionRef(0, viewModel, LoginViewModel::class.java, "onClosePolicy", "onClosePolicy()V", 0, 0)
                PolicyPage(policyUrl) { close() }
            }
        }
    }

    /** A policy document (the user agreement or the privacy policy) at [url]; back or 返回 calls [onClose]. */
    @Composable
    fun PolicyPage(url: String, onClose: () -> Unit) {
        BackHandler(onBack = onClose)
        Column(Modifier.fillMaxSize().background(LocalAppColors.current.surface)) {
            AppTopBar(if (url.endsWith("User_Agreement.html")) "用户协议" else "隐私政策", onBack = onClose)
            AndroidView({ context -> WebView(context).apply { loadUrl(url) } }, Modifier.fillMaxSize())
        }
    }
}
