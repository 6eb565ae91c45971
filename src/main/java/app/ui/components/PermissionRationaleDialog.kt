package app.ui.components

import androidx.compose.runtime.Composable

/**
 * Tells the user why the app asks for [permissionName] ([purposeText]) before the system prompt:
 * confirming goes on to the request, dismissing drops it. Shown while [visible].
 */
@Composable
fun PermissionRationaleDialog(
    permissionName: String,
    purposeText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    visible: Boolean = true,
) = ConfirmDialog(
    visible = visible,
    title = "需要「$permissionName」权限",
    confirmText = "去授权",
    onConfirm = onConfirm,
    onDismiss = onDismiss,
    message = purposeText,
)
