package app.dalvotra;

import app.chat.ui.PrivacyUi;
import app.prefs.PreferenceKey;

public abstract class DalvoTraKeys {

    public static final PreferenceKey cacheDataKey =
            PrivacyUi.toNameTag("my_circles_cache_data");

    public static final PreferenceKey cacheUserIdKey =
            PrivacyUi.toNameTag("my_circles_cache_user_id");

    /**
     * The timestamp key is built with toNameItem, while the two keys above use toNameTag.
     */
    public static final PreferenceKey cacheTimestampKey =
            PrivacyUi.toNameItem("my_circles_cache_timestamp");
}
