// Stand-in for Honor Push's HonorMessageService (com.hihonor.push.sdk.HonorMessageService): a plain Android
// service; no push channel exists here, so nothing calls its callbacks.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }
}
