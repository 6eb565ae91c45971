package com.cyrovia.app.push.vendor

import android.content.Context
import com.cyrovia.app.push.PushProvider
import com.cyrovia.app.push.PushTokenBridge
import com.xiaomi.mipush.sdk.MiPushClient

/** Xiaomi Push: registers, then hands on the reg id once the client has one. */
object MiPushInitializer {
    private const val APP_ID = "YOUR_MI_APP_ID"
    private const val APP_KEY = "YOUR_MI_APP_KEY"

    fun init(context: Context) {
        MiPushClient.registerPush(context, APP_ID, APP_KEY)
        PushTokenBridge.onTokenReceived(context, PushProvider.XIAOMI, MiPushClient.getRegId(context))
    }
}
