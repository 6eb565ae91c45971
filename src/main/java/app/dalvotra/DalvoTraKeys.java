package app.dalvotra;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public abstract class DalvoTraKeys {

    public static final Preferences.Key<String> cacheDataKey =
            PreferencesKeys.stringKey("my_circles_cache_data");

    public static final Preferences.Key<String> cacheUserIdKey =
            PreferencesKeys.stringKey("my_circles_cache_user_id");

    /**
     * The timestamp key is a long key, while the two keys above are string keys.
     */
    public static final Preferences.Key<Long> cacheTimestampKey =
            PreferencesKeys.longKey("my_circles_cache_timestamp");
}
