package app.ui.common

import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import app.ui.components.ConfirmDialog

/** Asks for read access to the user's media; [request] runs the screen's action once it is granted. */
class MediaPermissionRequest(private val onRequest: () -> Unit) {
    fun request() = onRequest()
}

/**
 * A media read permission request: when access is already granted [onGranted] runs at once, else [rationale] is shown
 * first and the system asks; [onGranted] runs when every permission is given.
 */
@Composable
fun rememberMediaPermissionRequest(rationale: String, onGranted: () -> Unit): MediaPermissionRequest {
    val context = LocalContext.current
    val permissions = if (Build.VERSION.SDK_INT >= 33) {
        arrayOf("android.permission.READ_MEDIA_IMAGES")
    } else {
        arrayOf("android.permission.READ_EXTERNAL_STORAGE")
    }
    val showRationale: MutableState<Boolean> = remember { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        if (results.values.all { it }) onGranted()
    }
    ConfirmDialog(
        visible = showRationale.value,
        title = "需要相册权限",
        confirmText = "去授权",
        onConfirm = {
            showRationale.value = false
            launcher.launch(permissions)
        },
        onDismiss = { showRationale.value = false },
        message = rationale,
    )
    return remember(onGranted) {
        MediaPermissionRequest {
            if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
                onGranted()
            } else {
                showRationale.value = true
            }
        }
    }
}
