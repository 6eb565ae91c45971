package app.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.ConfirmDialog
import app.ui.components.PrimaryButton
import app.ui.components.RemoteImage
import com.cyrovia.app.data.repository.ProfileDetail

/** Height of the profile card at the top of the list, which the top bar collapses over. */
val ProfileHeaderHeight = 220.dp

/** The settings entry of the top bar. */
@Composable
fun ProfileTopBarActions(actions: ProfileActions) {
    IconButton(onClick = actions.onSettings) {
        Icon(Icons.Outlined.Settings, "设置", tint = LocalAppColors.current.textPrimary)
    }
}

/** An album photo full width, with "make first" (not for the first photo) and delete. */
@Composable
fun AlbumPhotoViewer(index: Int?, photo: AlbumPhotoUi?, onSetFirst: (Int) -> Unit, onDelete: (Int) -> Unit) {
    if (index == null || photo == null) return
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
        RemoteImage(photo.url ?: photo.localUri, "相册照片", Modifier.fillMaxWidth().aspectRatio(0.75f))
        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            if (index > 0) {
                PrimaryButton("设为首张", { onSetFirst(index) }, Modifier.weight(1f), ButtonVariant.Secondary, ButtonSize.M)
            }
            PrimaryButton("删除", { onDelete(index) }, Modifier.weight(1f), ButtonVariant.Danger, ButtonSize.M)
        }
    }
}

/** The badges just unlocked, one a line, and the button that closes the sheet. */
@Composable
fun BadgeUnlockContent(badges: List<String>?, onDismiss: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        badges.orEmpty().forEach { Text(it, color = LocalAppColors.current.textPrimary) }
        PrimaryButton("好的", onDismiss, Modifier.fillMaxWidth())
    }
}

/** A profile fact in large type under its title, and the button that closes the sheet. */
@Composable
fun ProfileDetailContent(detail: ProfileDetail?, onDismiss: () -> Unit) {
    if (detail == null) return
    val colors = LocalAppColors.current
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        Text(detail.title, color = colors.textSecondary)
        Text(detail.value, color = colors.textPrimary)
        PrimaryButton("关闭", onDismiss, Modifier.fillMaxWidth(), ButtonVariant.Secondary)
    }
}

/** Why a permission is asked for, before the system prompt: continue asks, cancel drops it. */
@Composable
fun PermissionRationale(permissionName: String, message: String, onContinue: () -> Unit, onDismiss: () -> Unit) {
    ConfirmDialog(
        visible = true,
        title = "需要「$permissionName」权限",
        confirmText = "继续",
        onConfirm = onContinue,
        onDismiss = onDismiss,
        message = message,
    )
}
