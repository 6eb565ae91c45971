package app.partner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.EmptyState
import app.ui.components.PrimaryButton
import components.AppTopBar

/**
 * The page after a feedback is sent ("submit_feedback_verdict"): [onContinue] writes another one,
 * [onDone] leaves.
 */
@Composable
fun FeedbackSheet(onContinue: () -> Unit, onDone: () -> Unit) {
    Column(Modifier.fillMaxSize().background(LocalAppColors.current.background)) {
        AppTopBar("反馈已提交", onBack = onDone)
        EmptyState(
            "感谢你的反馈", Modifier.weight(1f), message = "我们会尽快处理，处理进度和官方回复可以在「我的反馈」里查看",
            icon = Icons.Outlined.CheckCircle, actionLabel = "继续反馈", onAction = onContinue,
        )
        PrimaryButton("完成", onDone, Modifier.fillMaxWidth().padding(AppSpacing.page))
    }
}
