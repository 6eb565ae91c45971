package notifications;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

/** Keys for the notifications cache */
public abstract class NotificationsCacheKeys {
    public static final Preferences.Key<String> DATA_KEY = PreferencesKeys.stringKey("notifications_cache_data");
    public static final Preferences.Key<String> USER_ID_KEY = PreferencesKeys.stringKey("notifications_cache_user_id");
    /**
     * TIMESTAMP_KEY is a long key, the other two are string keys.
     */
    public static final Preferences.Key<Long> TIMESTAMP_KEY = PreferencesKeys.longKey("notifications_cache_timestamp");
}
