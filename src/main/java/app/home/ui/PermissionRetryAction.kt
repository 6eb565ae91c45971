/*
 * Callback that closes a permission dialog and then asks the launcher for the given permissions;
 * every kind value takes the same steps.
 */
package app.home.ui

import androidx.compose.runtime.MutableState
import androidx.activity.compose.ManagedActivityResultLauncher

class PermissionRetryAction(
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val permissions: Array<String>,
    private val dialogVisible: MutableState<Boolean>,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() = when (kind) {
        0 -> {
            // The flag is cleared before launching, so the dialog is already hidden whichever
            // result the launcher later returns.
            dialogVisible.value = false
            permissionLauncher.launch(permissions)
        }
        else -> {
            dialogVisible.value = false
            permissionLauncher.launch(permissions)
        }
    }
}
