/*
 * Stores the latest vendor push provider and token in private preferences. Once a user is logged
 * in and notifications are allowed, it uploads them through a remote function, along with device,
 * app version, locale and timezone details. onTokenReceived saves the pair and starts a forced
 * sync on a background scope. syncIfPossible can also be called directly; it skips the upload when
 * the user, provider and token match the last recorded upload. That record is written only after
 * the function call returns normally, so a call that throws leaves it unchanged and a later sync
 * tries again.
 */
package com.cyrovia.app.push

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import app.auth.AppwriteFunctionCaller
import app.auth.SessionManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Persists the latest vendor push token, then uploads it to Appwrite via Function
 * `tm-register-push-token`.
 *
 * Important: this must remain safe to call before login or notification permission is granted.
 */
@Singleton
class PushRegistrationManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val appwriteAuthGuard: AppwriteFunctionCaller,
    private val sessionManager: SessionManager
) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * SupervisorJob keeps one failing launch from cancelling the scope, and onTokenReceived also
     * wraps each sync in runCatching, so sync errors are swallowed there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private fun hasNotificationPermission(): Boolean {
        // Below Android 13 there is no runtime notification permission, so the check always
        // passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun onTokenReceived(provider: String, token: String) {
        val normalizedProvider = provider.trim()
        val normalizedToken = token.trim()
        // Input that is blank after trimming is ignored and leaves the stored pair untouched.
        if (normalizedProvider.isEmpty() || normalizedToken.isEmpty()) return

        prefs.edit()
            .putString(KEY_PROVIDER, normalizedProvider)
            .putString(KEY_TOKEN, normalizedToken)
            .apply()

        // force = true uploads even when the stored triple matches the last upload, so a freshly
        // received token is always sent once login and permission allow.
        scope.launch { runCatching { syncIfPossible(force = true) } }
    }

    /**
     * Attempts to upload stored token + provider to Appwrite.
     *
     * Skips when it is too early (permission/login), or when nothing changed unless [force] is true.
     */
    suspend fun syncIfPossible(force: Boolean = false) {
        if (!sessionManager.isLoggedIn) return
        if (!hasNotificationPermission()) return

        val userId = sessionManager.getUserId()?.trim().orEmpty()
        if (userId.isEmpty()) return

        val provider = prefs.getString(KEY_PROVIDER, null)?.trim().orEmpty()
        val token = prefs.getString(KEY_TOKEN, null)?.trim().orEmpty()
        if (provider.isEmpty() || token.isEmpty()) return

        val last = Triple(
            prefs.getString(KEY_LAST_USER_ID, null),
            prefs.getString(KEY_LAST_PROVIDER, null),
            prefs.getString(KEY_LAST_TOKEN, null)
        )

        // Example: with force false, a user, provider and token equal to the last recorded upload
        // return here with no network call, while a changed token for the same user goes on to
        // upload.
        if (!force && last.first == userId && last.second == provider && last.third == token) return

        val pkg = context.packageManager.getPackageInfo(context.packageName, 0)
        val appVersion = pkg.versionName
        // getLongVersionCode combines the major and minor version code parts into one long.
        val appBuild = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfoCompat.getLongVersionCode(pkg).toString()
        } else {
            @Suppress("DEPRECATION")
            pkg.versionCode.toLong().toString()
        }

        val deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}".trim()
        // Only the first locale in the configuration's list is sent, as a language tag.
        val locale = context.resources.configuration.locales[0].toLanguageTag()
        val timezone = TimeZone.getDefault().id

        val data = mapOf(
            "platform" to "android",
            "provider" to provider,
            "token" to token,
            "deviceModel" to deviceModel,
            "appVersion" to appVersion,
            "appBuild" to appBuild,
            "locale" to locale,
            "timezone" to timezone
        )

        appwriteAuthGuard.executeFunctionWithData("tm-register-push-token", data)

        // Written after the function call, so a call that throws never marks this triple as
        // uploaded.
        prefs.edit()
            .putString(KEY_LAST_USER_ID, userId)
            .putString(KEY_LAST_PROVIDER, provider)
            .putString(KEY_LAST_TOKEN, token)
            .apply()
    }

    private companion object {
        const val PREFS_NAME = "tm_push"
        const val KEY_PROVIDER = "vendor_provider"
        const val KEY_TOKEN = "vendor_token"

        const val KEY_LAST_USER_ID = "last_uploaded_user_id"
        const val KEY_LAST_PROVIDER = "last_uploaded_provider"
        const val KEY_LAST_TOKEN = "last_uploaded_token"
    }
}
