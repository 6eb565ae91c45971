/*
 * Lazily builds one process-wide MutableStateFlow holding the theme mode read from the
 * "tm_appearance" preferences, and returns that cached flow to every later caller. The first
 * caller pays for the preference read under a lock, and later callers take the fast path through
 * the volatile field without locking. A stored value that matches no mode key falls back to
 * SYSTEM.
 */
package app.format;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ThemeRepository {
    public static final ThemeRepository instance = new ThemeRepository();
    public static volatile MutableStateFlow<ThemeMode> cachedThemeMode;

    public MutableStateFlow<ThemeMode> getThemeModeFlow(Context context) {
        MutableStateFlow<ThemeMode> stateFlow = cachedThemeMode;
        if (stateFlow == null) {
            synchronized (this) {
                // The field is read again under the lock, so two threads that both saw null cannot
                // each build a flow; the second one picks up the first one's flow.
                stateFlow = cachedThemeMode;
                if (stateFlow == null) {
                    ThemeMode.Companion companion = ThemeMode.Companion;
                    // Mode 0 is Context.MODE_PRIVATE, and going through the application context
                    // means the cache never holds on to the caller's context.
                    SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("tm_appearance", 0);
                    String stored = sharedPreferences.getString("theme_mode", null);
                    companion.getClass();
                    // Find the mode whose key matches the stored value, falling back to System.
                    ThemeMode fromString = null;
                    Iterator<ThemeMode> iterator = ThemeMode.entryList.iterator();
                    while (iterator.hasNext()) {
                        ThemeMode candidate = iterator.next();
                        // A missing preference yields null, and equals(null) is false, so it ends
                        // in the SYSTEM fallback below.
                        if (candidate.getKey().equals(stored)) {
                            fromString = candidate;
                            break;
                        }
                    }
                    if (fromString == null) {
                        fromString = ThemeMode.SYSTEM;
                    }
                    stateFlow = StateFlowKt.MutableStateFlow(fromString);
                    // The field is written only after the flow is fully built, and the volatile
                    // write makes it visible to the unlocked check above.
                    cachedThemeMode = stateFlow;
                }
            }
        }
        return stateFlow;
    }
}
