/*
 * Defers a single typed read from SharedPreferences until call() runs. The constructor fixes the
 * preferences, key, default value and a type code. call() switches on the code, passes the unboxed
 * default to getBoolean, getInt, getLong or getString, and returns the value boxed as an Object.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class PrefValueCallable implements Callable {
    // 0: boolean, 1: int, 2: long, anything else: string
    public final int valueType;
    public final SharedPreferences preferences;

    public final String key;

    public final Object defaultValue;

    /**
     * defaultValue must be the boxed type that the code selects: Boolean for 0, Integer for 1,
     * Long for 2, and a String or null otherwise. call() casts it, so a mismatch throws
     * ClassCastException.
     */
    public PrefValueCallable(SharedPreferences preferences, String key, Object defaultValue, int valueType) {
        this.valueType = valueType;
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Any other code, such as 3 or -1, falls through to the String branch.
        switch (this.valueType) {
            case 0: {
                SharedPreferences preferences = this.preferences;
                String key = this.key;
                Object defaultValue = this.defaultValue;
                // A null default throws NullPointerException while it is unboxed, before the
                // preference is read.
                boolean booleanValue = preferences.getBoolean(key, ((Boolean) defaultValue).booleanValue());
                return Boolean.valueOf(booleanValue);
            }
            case 1: {
                SharedPreferences preferences = this.preferences;
                String key = this.key;
                Object defaultValue = this.defaultValue;
                int intValue = preferences.getInt(key, ((Integer) defaultValue).intValue());
                return Integer.valueOf(intValue);
            }
            case 2: {
                SharedPreferences preferences = this.preferences;
                String key = this.key;
                Object defaultValue = this.defaultValue;
                long longValue = preferences.getLong(key, ((Long) defaultValue).longValue());
                return Long.valueOf(longValue);
            }
            default: {
                SharedPreferences preferences = this.preferences;
                String key = this.key;
                Object defaultValue = this.defaultValue;
                String string = preferences.getString(key, (String) defaultValue);
                return string;
            }
        }
    }
}
