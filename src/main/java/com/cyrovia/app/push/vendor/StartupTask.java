/*
 * Runs a startup step picked by taskId. Step 0 calls HmsPushInitializer.initialize, and step 1
 * copies stored app locales into the platform locale manager. Step 2 posts step 3 to the main
 * looper after a jittered delay, step 3 hands step 4 to a single-thread executor, and any other id
 * starts StartupScheduler. Steps 2, 3 and the default case form one chain, which the
 * profile-installer constructor starts by fixing taskId to 2.
 */
package com.cyrovia.app.push.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import compat.LocaleListHolder;
import compat.PlatformLocaleList;
import compat.SdkVersions;
import render.DelegateRefIterator;
import render.DelegateRefList;

import util.TextUnits;
import delegate.ActivityDelegate;
import delegate.ActivityDelegateImpl;
import delegate.LocaleManagerApi33;
import delegate.LocaleTagParser;

import startup.HandlerFactory;
import startup.InitOptions;
import startup.StartupScheduler;

import tasks.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs one of several startup steps, selected by {@code taskId}.
 */
public final class StartupTask implements Runnable {
    public final Context context;
    /**
     * Only 0 to 3 have their own branch; 4 and every other value reach the default case.
     */
    public final int taskId;

    public StartupTask(Context context, int taskId) {
        this.taskId = taskId;
        this.context = context;
    }

    public StartupTask(ProfileInstallerInitializer profileInstallerInitializer, Context context) {
        this.taskId = 2;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                HmsPushInitializer.initialize(this.context);
                return;
            case 1:
                // Pushes stored app locales to the framework locale manager once, then enables the holder service.
                if (Build.VERSION.SDK_INT >= 33) {
                    Context appContext = this.context;
                    ComponentName name = new ComponentName(appContext,
                            "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // State 1 means enabled, and once the holder service is enabled, later runs
                    // skip straight to setting the flag.
                    if (appContext.getPackageManager().getComponentEnabledSetting(name) != 1) {
                        LocaleListHolder locales;
                        // Resolves the current app locales. On API 33 and above they come from the
                        // first live delegate context that offers a locale service, otherwise from
                        // ActivityDelegate.requestedLocales. EMPTY is the fallback in both cases.
                        resolved: {
                            if (SdkVersions.isAtLeast33()) {
                                DelegateRefList delegates = ActivityDelegate.activeDelegates;
                                DelegateRefIterator iterator = new DelegateRefIterator(delegates);
                                while (true) {
                                    Object systemService;
                                    if (iterator.hasNext()) {
                                        // Cleared weak references and delegates without a context
                                        // are skipped, so the search moves on instead of ending.
                                        ActivityDelegate delegate = (ActivityDelegate) ((WeakReference) iterator.next()).get();
                                        if (delegate == null) {
                                            continue;
                                        }
                                        Context delegateContext = ((ActivityDelegateImpl) delegate).context;
                                        if (delegateContext == null) {
                                            continue;
                                        }
                                        systemService = delegateContext.getSystemService("locale");
                                    } else {
                                        systemService = null;
                                    }
                                    if (systemService != null) {
                                        LocaleList list = LocaleManagerApi33.getApplicationLocales(systemService);
                                        locales = new LocaleListHolder(new PlatformLocaleList(list));
                                        // The first delegate with a locale service decides the
                                        // result; the EMPTY assignment after the loop runs only
                                        // when no such delegate exists.
                                        break resolved;
                                    }
                                    break;
                                }
                                locales = LocaleListHolder.EMPTY;
                            } else {
                                locales = ActivityDelegate.requestedLocales;
                                if (locales == null) {
                                    locales = LocaleListHolder.EMPTY;
                                }
                            }
                        }
                        // Stored tags are written only when the framework list is empty, so
                        // locales already set on the platform are kept; the service is enabled
                        // either way.
                        if (locales.impl.localeList.isEmpty()) {
                            String storedLocales = TextUnits.readStoredLocales(appContext);
                            Object systemService = appContext.getSystemService("locale");
                            if (systemService != null) {
                                LocaleManagerApi33.setApplicationLocales(systemService, LocaleTagParser.forLanguageTags(storedLocales));
                            }
                        }
                        // COMPONENT_ENABLED_STATE_ENABLED, DONT_KILL_APP
                        appContext.getPackageManager().setComponentEnabledSetting(name, 1, 1);
                    }
                }
                // Set on every run of this step, including below API 33 and when the service was
                // already enabled.
                ActivityDelegate.frameworkSyncChecked = true;
                return;
            case 2:
                {
                    // From API 28 HandlerFactory.createAsync supplies the handler; older levels
                    // get a plain Handler on the main looper.
                    Handler handler = Build.VERSION.SDK_INT >= 28 ? HandlerFactory.createAsync(Looper.getMainLooper())
                            : new Handler(Looper.getMainLooper());
                    // Math.max(1000, 1) is 1000, so jitter spans 0 to 999 and step 3 runs 5000 to
                    // 5999 ms later; a jitter of 420 gives 5420.
                    int jitter = new Random().nextInt(Math.max(1000, 1));
                    handler.postDelayed(new StartupTask(this.context, 3), jitter + 5000);
                    return;
                }
            case 3:
                // With core size 0, at most one thread, zero keep-alive and an unbounded queue,
                // the worker exits once it is idle after step 4.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>())
                        .execute(new StartupTask(this.context, 4));
                return;
            default:
                {
                    // Starts the scheduler with options built from 0, the shared default executor
                    // and false.
                    InitOptions options = new InitOptions(0);
                    TaskExecutor executor = StartupScheduler.defaultExecutor;
                    StartupScheduler.start(this.context, options, executor, false);
                    return;
                }
        }
    }
}
