// Stand-in for OPPO (HeyTap) Push's com.heytap.msp.push.HeytapPushManager (not served by Maven
// Central). There is no OPPO push service here: registering gives one local register id per install.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static Context appContext;

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
    }

    /**
     * Always true here, whatever the device; HeyTap's SDK answers whether the phone supports its
     * push.
     */
    public static boolean isSupportPush(Context context) {
        return true;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            callback.onRegister(-2, null);
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("heytap_push_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("register_id", null);
        if (id == null) {
            id = "oppo-" + UUID.randomUUID();
            prefs.edit().putString("register_id", id).apply();
        }
        callback.onRegister(0, id);
    }

    public static String getRegisterID() {
        return appContext == null ? null
                : appContext.getSharedPreferences("heytap_push_stand_in", Context.MODE_PRIVATE).getString("register_id", null);
    }
}
