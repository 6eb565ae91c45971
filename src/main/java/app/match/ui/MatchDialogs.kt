package app.match.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.LocalAppColors
import app.theme.Spacing
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.PrimaryButton
import com.cyrovia.app.data.repository.JoinRequest

/**
 * The member-management section: a header whose button switches managing on and off, and while
 * managing, one row per pending request with an approve button (disabled while [busy]).
 */
@Composable
fun manageMembersSection(
    managing: Boolean,
    busy: Boolean,
    requests: List<JoinRequest>,
    onApprove: (JoinRequest) -> Unit,
    onToggleManaging: () -> Unit,
) {
    val colors = LocalAppColors.current
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("成员管理", Modifier.weight(1f), color = colors.textPrimary)
            PrimaryButton(
                text = if (managing) "完成" else "管理",
                onClick = onToggleManaging,
                variant = ButtonVariant.Text,
                size = ButtonSize.S,
            )
        }
        if (managing) {
            requests.forEach { request ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(request.message.orEmpty().ifBlank { request.userId }, Modifier.weight(1f), color = colors.textSecondary)
                    PrimaryButton(
                        text = "同意",
                        onClick = { onApprove(request) },
                        size = ButtonSize.S,
                        enabled = !busy,
                    )
                }
            }
        }
    }
}
