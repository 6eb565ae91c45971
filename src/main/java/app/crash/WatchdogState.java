/*
 * Heartbeat state for the main-thread watchdog: TaskRunnable kind 0 refreshes lastTickTime each
 * second through mainHandler, and Telemetry.init runs sink on a daemon thread.
 */
package app.crash;

import android.os.Handler;
import android.os.Looper;

import app.watchdog.WatchdogSink;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class WatchdogState {
    public static final AtomicBoolean watchdogStarted = new AtomicBoolean(false);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final WatchdogSink sink = new WatchdogSink();
    public static volatile long lastTickTime = System.currentTimeMillis();
}
