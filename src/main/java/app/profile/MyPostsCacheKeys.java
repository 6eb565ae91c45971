package app.profile;

import app.chat.ui.PrivacyUi;

import prefs.PrefKey;

public abstract class MyPostsCacheKeys {
    /**
     * The cached data, the owning user id and the write time are stored under three separate
     * preference keys.
     */
    public static final PrefKey dataKey = PrivacyUi.toNameTag("my_posts_cache_data");
    public static final PrefKey userIdKey = PrivacyUi.toNameTag("my_posts_cache_user_id");
    public static final PrefKey timestampKey = PrivacyUi.toNameItem("my_posts_cache_timestamp");
}
