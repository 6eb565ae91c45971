// Stand-in for Honor Push's com.hihonor.push.sdk.HonorPushClient (not served by Maven Central). There
// is no Honor push service here: the token is one local token per app install.
package com.hihonor.push.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private Context context;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean autoInitEnabled) {
        this.context = context.getApplicationContext();
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (context == null) {
            callback.onFailure(8001, "not initialized");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("honor_push_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = "honor-" + UUID.randomUUID();
            prefs.edit().putString("token", token).apply();
        }
        callback.onSuccess(token);
    }
}
