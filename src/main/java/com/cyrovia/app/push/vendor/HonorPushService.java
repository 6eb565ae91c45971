/*
 * Honor messaging service that forwards each new push token to PushTokenBridge under HONOR, with
 * this service as the context.
 */
package com.cyrovia.app.push.vendor;

import com.hihonor.push.sdk.HonorMessageService;
import com.cyrovia.app.push.PushProvider;
import com.cyrovia.app.push.PushTokenBridge;

public final class HonorPushService extends HonorMessageService {
    public static final int $stable = 0;

    @Override
    public void onNewToken(String token) {
        PushTokenBridge.INSTANCE.onTokenReceived(this, PushProvider.HONOR, token);
    }
}
