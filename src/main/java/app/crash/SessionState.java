/*
 * Process-wide session flags; Telemetry.init flips lifecycleRegistered so the activity lifecycle
 * tracker is registered at most once.
 */
package app.crash;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SessionState {
    public static final AtomicBoolean lifecycleRegistered = new AtomicBoolean(false);
    public static final AtomicInteger counter = new AtomicInteger(0);
    public static volatile boolean flag = false;
}
