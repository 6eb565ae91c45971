// Stand-in for vivo Push's com.vivo.push.PushClient (not served by Maven Central). There is no vivo
// push service here: turning push on gives one local reg id per app install.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushClient {
    private final SharedPreferences prefs;

    private PushClient(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("vivo_push_stand_in", Context.MODE_PRIVATE);
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (prefs.getString("reg_id", null) == null) {
            prefs.edit().putString("reg_id", "vivo-" + UUID.randomUUID()).apply();
        }
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return prefs.getString("reg_id", null);
    }
}
