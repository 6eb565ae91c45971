/*
 * Startup timing state; Telemetry.init stamps startTime with wall-clock milliseconds.
 */
package app.crash;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class StartupState {
    public static final AtomicBoolean started = new AtomicBoolean(false);
    public static volatile long startTime;
}
