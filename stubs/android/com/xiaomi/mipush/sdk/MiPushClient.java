// Stand-in for Xiaomi Push's com.xiaomi.mipush.sdk.MiPushClient (not served by Maven Central). There is
// no Xiaomi push service here: registering gives one local reg id per app install.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.UUID;

public class MiPushClient {
    private static final String PREFS = "mipush_stand_in";

    public static void registerPush(Context context, String appId, String appKey) {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            return;
        }
        if (getRegId(context) == null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("reg_id", "mi-" + UUID.randomUUID()).apply();
        }
    }

    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("reg_id", null);
    }
}
