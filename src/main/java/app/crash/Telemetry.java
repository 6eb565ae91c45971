/*
 * Sets up crash and performance telemetry for the process and routes events into an on-disk
 * JSON-lines log that an uploader sends. init must run first: it creates the writer and uploader,
 * registers activity lifecycle tracking, installs CrashReporter as the default uncaught exception
 * handler, starts the watchdog heartbeat and its thread, starts frame callbacks and forwards
 * network spans. record appends an event either inline or on the IO-backed scope, then calls flush
 * once initialized is set. flush launches an upload unless there is no uploader or nextFlushTime
 * lies in the future.
 */
package app.crash;

import android.app.Application;
import android.content.Context;

import app.storage.EventLogWriter;
import app.upload.TelemetryUploader;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import telemetry.NetworkTelemetry;

public final class Telemetry {
    public static volatile Context appContext;
    public static final AtomicInteger counter;
    public static final AtomicBoolean initialized;
    public static volatile Thread.UncaughtExceptionHandler previousHandler;
    public static final CoroutineScope scope;
    public static volatile TelemetryUploader uploader;
    public static volatile EventLogWriter writer;
    /**
     * Earliest wall-clock millisecond at which flush may start an upload; 0 means flush does not
     * wait.
     */
    public static final AtomicLong nextFlushTime = new AtomicLong(0);

    static {
        // SupervisorJob keeps one failing write or upload coroutine from cancelling the scope for
        // later ones, and the IO dispatcher keeps disk and network work off the caller's thread.
        scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
        initialized = new AtomicBoolean(false);
        counter = new AtomicInteger(0);
    }

    public static final void flush() {
        // The volatile field is read once, so the null check and the launched upload use the same
        // instance.
        TelemetryUploader currentUploader = uploader;
        if (currentUploader == null || System.currentTimeMillis() < nextFlushTime.get()) {
            return;
        }
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> {
            currentUploader.upload();
            return Unit.INSTANCE;
        });
    }

    /**
     * Uploads what the event log holds, such as a crash written just before the last process died,
     * on the calling thread.
     */
    public static final void uploadPending(Context context) {
        TelemetryUploader currentUploader = uploader;
        if (currentUploader != null && context != null) {
            currentUploader.upload();
        }
    }

    public static final void init(Application application) {
        // appContext serves as the run-once guard: a second call returns before re-creating the
        // writer or replacing the exception handler.
        if (appContext != null) {
            return;
        }
        Context applicationContext = application.getApplicationContext();
        appContext = applicationContext;
        File file = new File(applicationContext.getFilesDir(), "tm_telemetry/events.jsonl");
        writer = new EventLogWriter(file);
        EventLogWriter currentWriter = writer;
        if (currentWriter == null) {
            return;
        }
        uploader = new TelemetryUploader(applicationContext, currentWriter);
        AtomicBoolean lifecycleRegistered = SessionState.lifecycleRegistered;
        Context context = applicationContext.getApplicationContext();
        Application application2 = context instanceof Application ? (Application) context : null;
        // Only a real Application context can get the tracker, and the compareAndSet guard makes
        // that registration happen once per process.
        if (application2 != null && SessionState.lifecycleRegistered.compareAndSet(false, true)) {
            application2.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        }
        // The handler that was in place before is kept in previousHandler so it stays reachable
        // after CrashReporter replaces it.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
        AtomicBoolean startupStarted = StartupState.started;
        StartupState.startTime = System.currentTimeMillis();
        // compareAndSet lets only the first caller post the heartbeat and start the watchdog
        // thread; as a daemon that thread does not keep the process alive.
        if (WatchdogState.watchdogStarted.compareAndSet(false, true)) {
            WatchdogState.mainHandler.post(new TaskRunnable(0));
            Thread thread = new Thread(WatchdogState.sink);
            thread.setName("tm-anr-watchdog");
            thread.setDaemon(true);
            thread.start();
        }
        if (FrameState.frameStarted.compareAndSet(false, true)) {
            FrameState.handler.post(FrameState.callback);
        }
        // Every span reported by NetworkTelemetry is handed to the report-span function of
        // TelemetryMapper.
        NetworkTelemetry.spanRecorder = span -> {
            TelemetryMapper.Companion.getReportSpan().invoke(span);
            return Unit.INSTANCE;
        };
    }

    /**
     * Records an event when telemetry is initialized or {@code force} is set; {@code synchronous}
     * writes it on the calling thread instead of the telemetry scope.
     */
    public static final void record(TelemetryEvent event, boolean force, boolean synchronous) {
        AtomicBoolean isInitialized = initialized;
        if (isInitialized.get() || force) {
            // In async mode the writer is read when the coroutine runs, not when record is called.
            if (!synchronous) {
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> {
                    EventLogWriter asyncWriter = writer;
                    if (asyncWriter != null) {
                        asyncWriter.append(event);
                    }
                    // flush runs only once initialized is true, so events forced in before that
                    // stay in the log until a later flush or uploadPending.
                    if (initialized.get()) {
                        flush();
                    }
                    return Unit.INSTANCE;
                });
                return;
            }
            EventLogWriter currentWriter = writer;
            if (currentWriter != null) {
                currentWriter.append(event);
            }
            if (isInitialized.get()) {
                flush();
            }
        }
    }
}
