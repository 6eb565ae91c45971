/*
 * DataStore preference keys for the cached posts: a string payload, the user id it belongs to and
 * a long timestamp, shared as static constants.
 */
package app.profile;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public abstract class MyPostsCacheKeys {
    public static final Preferences.Key<String> dataKey = PreferencesKeys.stringKey("my_posts_cache_data");
    public static final Preferences.Key<String> userIdKey = PreferencesKeys.stringKey("my_posts_cache_user_id");
    public static final Preferences.Key<Long> timestampKey = PreferencesKeys.longKey("my_posts_cache_timestamp");
}
