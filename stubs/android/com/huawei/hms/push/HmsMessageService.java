// Stand-in for HMS Push Kit's HmsMessageService (com.huawei.hms.push.HmsMessageService): a plain Android service;
// no push channel exists here, so nothing calls its callbacks.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token, Bundle bundle) {
    }
}
