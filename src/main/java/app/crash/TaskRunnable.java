/*
 * One Runnable type that picks its job from an integer kind fixed at construction. The heartbeat
 * kind reposts itself on the main handler, so once Telemetry.init posts it, it keeps running every
 * second.
 */
package app.crash;

import android.os.Trace;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared runnable: 0 is the watchdog heartbeat, 1 initializes EmojiCompat, 2 does nothing.
 */
public final class TaskRunnable implements Runnable {

    public final int kind;

    public TaskRunnable(int i) {
        this.kind = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AtomicBoolean started = WatchdogState.watchdogStarted;
                WatchdogState.lastTickTime = System.currentTimeMillis();
                // Reposting this same instance keeps the heartbeat going, so lastTickTime advances
                // about every 1000 ms only while the main looper is processing messages; a stalled
                // main thread leaves it unchanged.
                WatchdogState.mainHandler.postDelayed(this, 1000L);
                break;
            case 1:
                try {
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    if (androidx.emoji2.text.EmojiCompat.isConfigured()) {
                        androidx.emoji2.text.EmojiCompat.get().load();
                    }
                } finally {
                    // endSection sits in finally so the trace section is closed even when load()
                    // throws.
                    Trace.endSection();
                }
                break;
        }
    }

    @Override
    public String toString() {
        // Only kind 2 has a custom name; every other kind uses Object's default toString.
        switch (this.kind) {
            case 2:
                return "EmptyRunnable";
            default:
                return super.toString();
        }
    }
}
