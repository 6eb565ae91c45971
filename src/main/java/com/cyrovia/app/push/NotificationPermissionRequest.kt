package com.cyrovia.app.push

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

/**
 * Asks once for the notification permission (Android 13+) while [enabled], that is on the app's
 * screens past login and profile completion. Push setup waits for the grant: MainActivity tries it
 * again on each resume (initPushAndLifecycleScope). [onResult] gets the user's answer.
 */
@Composable
fun NotificationPermissionRequest(enabled: Boolean, onResult: ((Boolean) -> Unit)?) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
    val context = LocalContext.current
    val asked = rememberSaveable { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onResult?.invoke(granted)
    }
    LaunchedEffect(enabled) {
        if (enabled && !asked.value &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            asked.value = true
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
