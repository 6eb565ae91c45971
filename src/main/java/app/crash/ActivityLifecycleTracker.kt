/*
 * Counts started activities to tell when the app moves between foreground and background, and
 * resets shared session, watchdog and frame state at each move. The first start after zero turns
 * SessionState.flag on and may log an app_open event. The last stop turns it off, stores the
 * background time and flushes analytics without blocking.
 */
package app.crash

import android.app.Activity
import android.app.Application
import android.os.Bundle
import analytics.Analytics
import kotlinx.coroutines.launch

internal class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) {
        // Only the step from zero to one started activity counts as entering the foreground, so
        // switching between activities never triggers this block.
        if (SessionState.counter.incrementAndGet() == 1) {
            SessionState.flag = true
            WatchdogState.lastTickTime = System.currentTimeMillis()
            WatchdogState.sink.reported = false
            // Zeroing lastFrameTime makes SlowFrameTracker skip its next gap. Zeroing
            // lastReportedAt lifts its 10-second limit, so a slow frame right after returning can
            // be reported.
            FrameState.lastFrameTime = 0L
            FrameState.tracker.lastReportedAt = 0L
            if (Analytics.enabled.get()) {
                val now = System.currentTimeMillis()
                // app_open is tracked on the first start and again after more than 30 minutes in the background.
                if (!Analytics.appOpenTracked ||
                    Analytics.lastBackgroundAt > 0L && now - Analytics.lastBackgroundAt > 1_800_000L
                ) {
                    Analytics.appOpenTracked = true
                    val params = buildMap { put("from", Analytics.launchSource) }
                    Analytics.track("app_open", params)
                    // Later opens report "other" unless launchSource is set again before them.
                    Analytics.launchSource = "other"
                }
            }
        }
    }

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) {
        // Clamping keeps a stop without a matching start from reading as below zero, and the
        // set(0) below repairs the stored counter if it went negative.
        val remaining = SessionState.counter.decrementAndGet().coerceAtLeast(0)
        if (remaining == 0) {
            SessionState.counter.set(0)
            SessionState.flag = false
            WatchdogState.lastTickTime = System.currentTimeMillis()
            WatchdogState.sink.reported = false
            FrameState.lastFrameTime = 0L
            FrameState.tracker.lastReportedAt = 0L
            // Stored even with analytics disabled, so the next start compares against the latest
            // background time.
            Analytics.lastBackgroundAt = System.currentTimeMillis()
            if (Analytics.enabled.get()) {
                // Launched in Analytics.scope, so this callback does not wait for the flush.
                Analytics.scope.launch { Analytics.flushAndDrain() }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
