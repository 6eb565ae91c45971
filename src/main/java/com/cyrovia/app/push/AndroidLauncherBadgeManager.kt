/*
 * Sets the app icon's launcher badge count through ShortcutBadger. On Android 13 and later it
 * returns silently unless notification permission is granted. A launcher that rejects badges is
 * logged only at debug level. Any other thrown error is caught by runCatching and logged as a
 * warning.
 */
package com.cyrovia.app.push

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import me.leolin.shortcutbadger.ShortcutBadgeException
import me.leolin.shortcutbadger.ShortcutBadger

object AndroidLauncherBadgeManager {
  private const val TAG = "LauncherBadge"

  fun applyCount(context: Context, count: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      val permissionGranted =
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
          PackageManager.PERMISSION_GRANTED
      if (!permissionGranted) return
    }

    val result =
      runCatching {
        val appContext = context.applicationContext
        try {
          // Negative counts are clamped, so -3 is shown as 0.
          ShortcutBadger.applyCountOrThrow(appContext, count.coerceAtLeast(0))
          true
        } catch (e: ShortcutBadgeException) {
          // Unsupported launchers are only logged at debug level.
          if (Log.isLoggable("ShortcutBadger", Log.DEBUG)) {
            Log.d("ShortcutBadger", "Unable to execute badge", e)
          }
          false
        }
      }
    // Only errors other than ShortcutBadgeException reach here; a false result is not logged.
    result.onFailure { t -> Log.w(TAG, "apply badge failed: ${t.message}") }
  }
}
