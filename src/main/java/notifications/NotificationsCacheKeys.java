package notifications;

import app.chat.ui.l_2;

import s4.e_2;

/** Keys for the notifications cache */
public abstract class NotificationsCacheKeys {
    public static final e_2 DATA_KEY = l_2.v("notifications_cache_data");
    public static final e_2 USER_ID_KEY = l_2.v("notifications_cache_user_id");
    /**
     * TIMESTAMP_KEY is created through l_2.s, the other two through l_2.v.
     */
    public static final e_2 TIMESTAMP_KEY = l_2.s("notifications_cache_timestamp");
}
