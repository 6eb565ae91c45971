// Stand-in for HMS Push Kit's com.huawei.hms.push.HmsMessageService (not served by Maven Central): the
// service that HMS Core calls with new tokens and messages.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onNewToken(String token, Bundle bundle) {
        onNewToken(token);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
