package app.messages.cache;

import app.chat.ui.PrivacyUi;

import prefs.PreferenceKey;

/**
 * Preference keys for the chat list cache. Renaming a key string leaves values already stored
 * under the old name unread.
 */
public abstract class ChatListCacheKeys {
    public static final PreferenceKey DATA_KEY = PrivacyUi.stringKey("chat_list_cache_data");
    public static final PreferenceKey USER_ID_KEY = PrivacyUi.stringKey("chat_list_cache_user_id");
    public static final PreferenceKey TIMESTAMP_KEY = PrivacyUi.longKey("chat_list_cache_timestamp");
}
