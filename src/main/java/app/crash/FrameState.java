/*
 * Process-wide frame-monitoring state; Telemetry.init uses frameStarted so that handler posts
 * callback to the main looper at most once per process.
 */
package app.crash;

import android.os.Handler;
import android.os.Looper;

import app.frame.FrameCallbacks;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FrameState {
    public static final AtomicBoolean frameStarted = new AtomicBoolean(false);
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final FrameCallbacks callback = new FrameCallbacks(0);
    public static final SlowFrameTracker tracker = new SlowFrameTracker();
    public static volatile long lastFrameTime = 0;
}
