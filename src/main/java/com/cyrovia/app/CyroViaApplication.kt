/*
 * Hilt application that supplies the app-wide Coil image loader, starts telemetry and native crash
 * collection at process start, and offers initializeServices for later setup. initializeServices
 * has two guarded stages. The first runs once per process, keyed by servicesInitialized: telemetry
 * and upload start, feedback reminders are cleared and the map SDK is set up. The second starts
 * push, keyed by pushStarted, and is retried on every call until a stored session, notification
 * permission and the main process are all present. Notification channels are created on every
 * call.
 */
package com.cyrovia.app

import android.Manifest
import android.app.ActivityManager
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.huawei.hms.maps.MapsInitializer
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.push.NotificationChannels
import com.cyrovia.app.push.PushInitializer
import config.getApiKey
import app.crash.NativeCrashCollector
import dagger.hilt.android.HiltAndroidApp
import analytics.Analytics
import kotlinx.coroutines.launch
import app.error.PageTracker
import app.crash.Telemetry
import coil.decode.VideoFrameDecoder

@HiltAndroidApp
class CyroViaApplication : Hilt_CyroViaApplication(), ImageLoaderFactory {
    /**
     * Set only after push has actually started, so each failed precondition leaves it false and a
     * later initializeServices call tries again; volatile so other threads see the change.
     */
    @Volatile
    private var pushStarted = false
    /**
     * Set before the one-time work runs, so an exception thrown inside that block still marks the
     * stage as done and it is not retried.
     */
    @Volatile
    private var servicesInitialized = false

    // App-wide Coil image loader: one extra decoder and a 100 ms crossfade.
    override fun newImageLoader(): ImageLoader =
        ImageLoader.Builder(this)
            .components { add(VideoFrameDecoder.Factory()) }
            .crossfade(100)
            .build()

    override fun onCreate() {
        super.onCreate()
        // Initialize self-hosted telemetry first.
        Telemetry.init(this)
        // Collect native crash reports on the collector's own scope.
        val appContext = applicationContext
        // Collection runs on the collector's own coroutine scope so onCreate does not wait for it;
        // the application context is captured, not the Application reference.
        NativeCrashCollector.scope.launch {
            NativeCrashCollector.collectNativeCrashes(appContext)
        }
    }

    fun initializeServices() {
        NotificationChannels.createAll(this)
        if (!servicesInitialized) {
            servicesInitialized = true

            // Self-hosted telemetry
            if (!AppLogger.initialized) {
                Telemetry.init(this)
                val appContext = applicationContext
                Telemetry.initialized.set(true)
                Telemetry.scope.launch {
                    Telemetry.uploadPending(appContext)
                }
                Telemetry.flush()
                // Ensures the analytics object is loaded before the context is required.
                Analytics.scope
                checkNotNull(appContext)
                AppLogger.initialized = true
                val pendingPage = PageTracker.currentPage
                if (pendingPage != null && AppLogger.initialized) {
                    Log.v("TmTelemetry", "Deferred page start: $pendingPage")
                }
                Log.d("AnalyticsManager", "Self-hosted telemetry initialized")
            }
            System.currentTimeMillis()

            // Clear stored feedback reminders
            val prefs = getSharedPreferences("tm_feedback_reminders", MODE_PRIVATE)
            // Writes only when entries exist, so an already empty file is not rewritten.
            if (prefs.all.isNotEmpty()) {
                prefs.edit().clear().apply()
            }

            // A map SDK failure is caught and printed so the push stage below still runs.
            try {
                MapsInitializer.setApiKey(getApiKey(this))
                MapsInitializer.initialize(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Push starts only with a stored session, granted notifications
        // (API 33+) and in the main process.
        if (pushStarted) return
        val prefs = getSharedPreferences("tm_session", MODE_PRIVATE)
        val userId = prefs.getString("user_id", null)
        val hasSessionSecret = !prefs.getString("session_secret", null).isNullOrEmpty()
        // Both user_id and session_secret must be non-empty; for example, a stored user_id with an
        // empty secret returns here and leaves pushStarted false.
        if (userId.isNullOrEmpty() || !hasSessionSecret) return
        // POST_NOTIFICATIONS is a runtime permission only from API 33; older devices skip this
        // check.
        if (Build.VERSION.SDK_INT >= 33) {
            val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
            if (!granted) return
        }
        // Main-process only.
        val myPid = android.os.Process.myPid()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val processes = activityManager.runningAppProcesses ?: return
        // Only the process whose pid matches and whose name equals the package name passes, so a
        // secondary process such as "pkg:remote" returns here.
        if (processes.none { it.pid == myPid && it.processName == packageName }) return
        PushInitializer.initIfReady(this)
        pushStarted = true
    }
}
