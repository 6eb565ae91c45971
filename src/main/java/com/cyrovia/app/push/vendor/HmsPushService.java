/*
 * Hands each refreshed Huawei token to the shared PushTokenBridge under the HUAWEI provider, with
 * this service as the context.
 */
package com.cyrovia.app.push.vendor;

import android.os.Bundle;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.cyrovia.app.push.PushProvider;
import com.cyrovia.app.push.PushTokenBridge;

public final class HmsPushService extends HmsMessageService {
    public static final int $stable = 0;

    // Incoming messages are ignored; only token updates are handled.
    @Override
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        PushTokenBridge.INSTANCE.onTokenReceived(this, PushProvider.HUAWEI, token);
    }
}
