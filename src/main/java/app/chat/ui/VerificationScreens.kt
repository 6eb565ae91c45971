/*
 * Shows the real-name verification page. The route collects PersonalVerificationViewModel state
 * with the lifecycle, bundles its callbacks into PersonalVerificationActions, and hands both to
 * VerificationContent under a top bar. VerificationContent chooses between a loading indicator, a
 * retryable load failure, the verified summary, and the form. VerificationForm edits the name and
 * ID number through the same actions and submits them. A submit's message arrives in state, is
 * shown once as a toast, and is then consumed through the view model.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.format.LocalTmTypography
import app.mymatches.ViewModelActionAdapter
import app.profile.ui.IdCardField
import app.profile.ui.PersonalVerificationActions
import app.profile.ui.PersonalVerificationUiState
import app.profile.ui.RealNameField
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.AppButton
import app.ui.components.ButtonVariant
import app.ui.components.EmptyState
import app.ui.components.FormField
import app.ui.components.LocalToast
import com.cyrovia.app.feature.profile.PersonalVerificationViewModel
import components.AppTopBar
import components.LoadingIndicator

/** The real-name verification page (route personal_verification): the status, or the name and ID form. */
object VerificationScreens {
    @Composable
    fun PersonalVerificationRoute(
        onBack: () -> Unit,
        viewModel: PersonalVerificationViewModel = hiltViewModel(),
    ) {
        // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
        // the page does not collect in the background.
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        val toast = LocalToast.current
        // A submit's result shows once as a toast; errors stay on the page until the next edit or submit.
        LaunchedEffect(state.submitMessage) {
            // A null message ends the effect. Calling consumeMessages after the toast keeps the
            // same message from showing again.
            val message = state.submitMessage ?: return@LaunchedEffect
            toast.show(message)
            viewModel.consumeMessages()
        }
        // Remembered with viewModel and onBack as keys, so the actions bundle is rebuilt only when
        // one of them changes, not on every recomposition.
        val actions = remember(viewModel, onBack) {
            PersonalVerificationActions(
                onBack,
                ViewModelActionAdapter(11, viewModel),
                viewModel::updateRealName,
                viewModel::updateIdCard,
                ViewModelActionAdapter(12, viewModel),
            )
        }
        Column(Modifier.fillMaxSize().background(LocalAppColors.current.background)) {
            AppTopBar("实名认证", onBack = actions.onBack)
            // weight(1f) bounds the content to the height left under the top bar, which its
            // vertical scroll needs.
            VerificationContent(state, actions, Modifier.weight(1f))
        }
    }

    /** The name and ID number fields and the submit button. */
    @Composable
    fun VerificationForm(state: PersonalVerificationUiState, actions: PersonalVerificationActions) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.lg)) {
            FormField("真实姓名") { RealNameField(state, actions.onRealNameChange) }
            FormField("身份证号", supportingText = "信息仅用于实名核验，不会对外展示") { IdCardField(state, actions.onIdCardChange) }
            // A submit or validation error shows in the danger colour under the fields until
            // errorMessage clears.
            state.errorMessage?.let { Text(it, color = LocalAppColors.current.danger, style = LocalTmTypography.current.caption) }
            // Disabled and showing its loading state while submitting, so a second tap cannot send
            // a duplicate submit.
            AppButton(
                "提交认证",
                actions.onSubmit,
                Modifier.fillMaxWidth(),
                enabled = !state.isSubmitting,
                loading = state.isSubmitting,
            )
        }
    }
}

/** The page body: loading, a failed load with its retry, the verified status, or the form. */
@Composable
fun VerificationContent(state: PersonalVerificationUiState, actions: PersonalVerificationActions, modifier: Modifier) {
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    val status = state.status
    when {
        state.isLoading -> LoadingIndicator(modifier)
        // The full-page failure shows only when no status has loaded. An error that comes with a
        // status instead appears inside the form.
        status == null && state.errorMessage != null ->
            EmptyState("加载失败", modifier, state.errorMessage, actionLabel = "重试", onAction = actions.onRetry)
        else -> Column(
            modifier.verticalScroll(rememberScrollState()).padding(horizontal = AppSpacing.screen, vertical = AppSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
        ) {
            // Each masked value is shown only when present.
            if (status?.verified == true) {
                Text("已完成实名认证", color = colors.green, style = typography.bodyStrong)
                status.maskedName?.let { Text("姓名：$it", color = colors.textPrimary, style = typography.body) }
                status.maskedIdCard?.let { Text("身份证号：$it", color = colors.textPrimary, style = typography.body) }
            } else {
                // Unverified users see the status's own message, or a default hint when there is
                // no status, followed by the form.
                Text(status?.message ?: "完成实名认证后可发起和报名实名专场", color = colors.textSecondary, style = typography.callout)
                VerificationScreens.VerificationForm(state, actions)
            }
            // Shown only with a status whose weekly create limit is above 0; for example, 1 of 3
            // created and 0 of 5 joined gives "本周已发起 1/3 场，已报名 0/5 场".
            if (status != null && status.weeklyCreateLimit > 0) {
                Text(
                    "本周已发起 ${status.weeklyCreateUsed}/${status.weeklyCreateLimit} 场，已报名 ${status.weeklyJoinUsed}/${status.weeklyJoinLimit} 场",
                    color = colors.textTertiary,
                    style = typography.caption,
                )
            }
        }
    }
}
