/*
 * Builds handlers that launch runtime permission requests for check-in, location, venue and camera
 * access. Each handler sets the given state to false before launching, so it stays false until
 * other code sets it.
 */
package checkin

import android.Manifest
import androidx.compose.runtime.MutableState
import app.feature.match.venuePermissions
import app.ui.internal.PermissionLauncher

/**
 * Asks for every permission in checkinPermissions in one multi-permission launch.
 */
internal fun checkinPermissionRequest(
    launcher: PermissionLauncher<Array<String>>,
    permission: MutableState<Boolean>,
): () -> Unit = {
    permission.value = false
    launcher.launch(checkinPermissions)
}

/** Requests fine and coarse location together. */
internal fun locationPermissionRequest(
    launcher: PermissionLauncher<Array<String>>,
    permission: MutableState<Boolean>,
): () -> Unit = {
    permission.value = false
    launcher.launch(
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ),
    )
}

/**
 * Launches the match feature's venuePermissions array as a single request.
 */
internal fun venuePermissionRequest(
    launcher: PermissionLauncher<Array<String>>,
    permission: MutableState<Boolean>,
): () -> Unit = {
    permission.value = false
    launcher.launch(venuePermissions)
}

/**
 * Takes one permission string rather than an array, so only the camera permission is requested.
 */
internal fun cameraPermissionRequest(
    launcher: PermissionLauncher<String>,
    permission: MutableState<Boolean>,
): () -> Unit = {
    permission.value = false
    launcher.launch(Manifest.permission.CAMERA)
}
