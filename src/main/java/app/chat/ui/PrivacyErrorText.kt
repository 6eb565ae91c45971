package app.chat.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.theme.LocalAppColors

/** A privacy section's load error: its message (or a plain one) and 重试, which calls [onRetry]. */
@Composable
fun PrivacyErrorText(message: String?, onRetry: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md)) {
        Text(message ?: "加载失败", color = LocalAppColors.current.textSecondary)
        TextButton(onClick = onRetry) { Text("重试") }
    }
}
