package app.format;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

import flow.FlowCollector;
import flow.MutableStateFlow;
import flow.StateFlow;

public final class ThemeRepository {
    public static final ThemeRepository INSTANCE = new ThemeRepository();
    /**
     * volatile lets the double-checked lock below publish a fully built flow to other threads.
     */
    public static volatile MutableStateFlow cachedThemeMode;

    /**
     * Preferences are read only on the first call. Later calls return the same flow whatever
     * context is passed.
     */
    public StateFlow getThemeModeFlow(Context context) {
        MutableStateFlow stateFlow = cachedThemeMode;
        if (stateFlow == null) {
            synchronized (this) {
                stateFlow = cachedThemeMode;
                if (stateFlow == null) {
                    ThemeRepository companion = ThemeMode.Companion;
                    // The application context is used, so any Context works. Mode 0 is
                    // MODE_PRIVATE.
                    SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("tm_appearance", 0);
                    String stored = sharedPreferences.getString("theme_mode", null);
                    companion.getClass();
                    // Find the mode whose key matches the stored value, falling back to System.
                    ThemeMode fromString = null;
                    Iterator iterator = ThemeMode.entryList.iterator();
                    while (iterator.hasNext()) {
                        ThemeMode candidate = (ThemeMode) iterator.next();
                        // A missing key yields null stored, which matches no entry, so the mode
                        // falls back to System.
                        if (candidate.key.equals(stored)) {
                            fromString = candidate;
                            break;
                        }
                    }
                    if (fromString == null) {
                        fromString = ThemeMode.System;
                    }
                    stateFlow = FlowCollector.of(fromString);
                    cachedThemeMode = stateFlow;
                }
            }
        }
        return stateFlow;
    }
}
