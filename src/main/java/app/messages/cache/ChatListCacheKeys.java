/*
 * Preference keys shared by the chat list cache in a DataStore: the cached data and the owning
 * user id are strings, and the cache timestamp is a long.
 */
package app.messages.cache;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public abstract class ChatListCacheKeys {
    public static final Preferences.Key<String> DATA_KEY = PreferencesKeys.stringKey("chat_list_cache_data");
    public static final Preferences.Key<String> USER_ID_KEY = PreferencesKeys.stringKey("chat_list_cache_user_id");
    public static final Preferences.Key<Long> TIMESTAMP_KEY = PreferencesKeys.longKey("chat_list_cache_timestamp");
}
