// Stand-in for Honor Push's com.hihonor.push.sdk.HonorMessageService (not served by Maven Central): the
// service that the Honor push service calls with new tokens.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
